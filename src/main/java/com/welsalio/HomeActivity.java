/*
 * Drives the home screen: a sortable timeline of scheduled Topic notes next to a canvas panel that
 * slides in over it and lists either the user's own CategorizedTopic items (canvasMode 0,
 * selfNotes) or everyone's items (canvasMode 1, everyoneNotes). initViews builds the views and
 * listeners, starts the first canvas load and calls reloadTimeline; onCreate runs it, and onResume
 * runs it again when the application data holder sets its notifications flag. Background tasks
 * fill the lists and report back through the static package-level helpers, which set flags such as
 * timelineLoadFinished, allLoadFinished and needsRefresh. Scheduling a canvas item adds a note to
 * both notes and allNotes, re-sorts them, scrolls to it, and opens a date drum picker whose ok and
 * cancel listeners send or restore the schedule.
 */
package com.welsalio;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsalio.custom.AnimationEndListener;
import com.welsalio.custom.CustomAnimationLayout;
import com.welsalio.custom.DateDrumPicker;
import com.welsalio.custom.DragItemListView;
import com.welsalio.custom.SortableListView;
import com.welsalio.custom.SwipeDetector;
import com.welsalio.custom.VerticalSeekBar;
import com.welsalio.custom.popup.ActionMenu;
import com.welsalio.custom.popup.ActionMenuItem;
import com.welsalio.data.Notification;
import com.welsalio.data.ApplicationDataHolder;
import com.welsalio.data.CategorizedTopic;
import com.welsalio.data.ImageCache;
import com.welsalio.data.Topic;
import com.welsalio.task.FetchTopicListTask;
import com.welsalio.task.FetchTopicsTask;
import com.welsalio.task.TopicLoader;
import com.welsalio.task.TopicListTask;
import com.welsalio.util.AppLogger;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Most fields and the static helpers below have package access, which lets the listener, task and
 * runnable classes built with this activity read and set them.
 */
public class HomeActivity extends BaseActivity{
	
	

    /**
     * When true, onResume calls reloadTimeline; markNeedsRefresh is the only setter here.
     */
    boolean needsRefresh = false;
    /**
     * Cleared at the start of each general canvas load in loadAllCanvas.
     */
    boolean allCanvasLoaded;
    /**
     * Governs paging of the self canvas list: loadCanvasList clears it, markTimelineLoadFinished
     * sets it, and loadMoreCanvasList requests no further pages once it is true.
     */
    boolean timelineLoadFinished;
    /**
     * Cleared by loadCanvasList and set through markCanvasLoadFinished.
     */
    boolean canvasLoadFinished;
    /**
     * Gates paging of the general canvas list: loadAllCanvas clears it and loadMoreAllCanvas stops
     * once it is true.
     */
    boolean allLoadFinished;
    
    /**
     * Timeline notes, sorted with Collections.sort, so its elements must be Comparable Topic
     * objects. It is not created here; isBeginnerTimeline treats null as an empty timeline.
     */
    protected List notes;
    /**
     * Canvas sources chosen by canvasMode: searchNotes reads from one of them and
     * showNewNoteDatePicker indexes it with selectedIndex.
     */
    protected List selfNotes = new ArrayList(), everyoneNotes = new ArrayList();
    /**
     * Grows and is sorted together with notes in addNewNote and rescheduleNote; scrollToNote hands
     * it to the application data holder.
     */
    List<Topic> allNotes = new ArrayList<Topic>();
    
    // flags to indicate sources
    int timelineMode = 1;
    /**
     * Sent as the last parameter of reloadTimeline. timelineMode above is sent before it and is
     * switched between 1 (self) and 4 (everyone), the two values the mode button draws.
     */
    private int timelineOption = 1;
    /**
     * Static, so every instance shares one formatter for scheduledDate strings in year/month/day
     * form. findNoteIndex and scrollToToday compare parsed times, which makes their comparisons
     * work at day precision.
     */
    static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN);
    
    
    /**
     * The search panel; it is slid in by canvasSearch and out by hideSearchArea.
     */
    RelativeLayout searchArea;
    /**
     * Holds the result of bindService in onResume; onResume and onDestroy call unbindService only
     * while it is true and then clear it, so an unbind follows only a successful bind.
     */
    boolean serviceBound;
    
    /**
     * The animated container holding timeline and canvas; showCanvas and hideCanvas give it a
     * target X and start it, and animationEndListener receives the end of each slide.
     */
    private CustomAnimationLayout homeLayout;
    
    /**
     * findNoteIndex, scrollToNote and scrollToToday cast its adapter to ArrayAdapter and its items
     * to Topic.
     */
    SortableListView timelineList;
    
    /**
     * 0 when the canvas is closed, 1 when open; canvasAction and handleBack branch on it.
     */
    int canvasState;
    /**
     * Points at whichever of canvas_list (self) or canvas_all_list (everyone) is current;
     * setCanvasAdapter installs its adapter on this reference, so it must be switched before that
     * call.
     */
    DragItemListView canvasList;
    
    /** Canvas Layout */
    // 0: self canvas, 1: general canvas
    int canvasMode = 0;
    /**
     * Paging offset kept as a string and shared by both canvases. changeSortMode and a category
     * selection reset it to "0"; each loadMoreCanvasList or loadMoreAllCanvas call adds 20, so "0"
     * becomes "20", then "40".
     */
    String loadOffset = "0";
    /**
     * Only read, as the third parameter given to OpenQrNoteTask.
     */
    private String sortOption = "1";
	/**
	 * updateSortButtons shows just one of these two sort buttons at a time, by canvasMode, and
	 * each opens its own ActionMenu built in initViews.
	 */
	private Button allCanvasSortButton;
	private Button privateCanvasSortButton;
	/**
	 * Both buttons open the same four-item menu built in initViews.
	 */
	private Button canvasMenuButton;
	private Button timelineSettingButton;
        
    /** Seek bar area */
    LinearLayout seekBarEventArea;
    
    /** Seek bar (timeline scroll) */
    VerticalSeekBar timelineSeekBar;
    
    /** Seek bar area */
    RelativeLayout seekBarArea;
    
    /** <code>View</code> to indicate current day in the list. */
    private View nowImage;
    
    boolean isRescheduling;
    
    /** Buffer for rescheduling. */
    Topic selectedNote;
    /**
     * handleBack treats 1 as the seek bar area being shown, slides it out and resets this to 0.
     */
    int drumPickerState;
    /**
     * Index into selfNotes or everyoneNotes, by canvasMode, read by showNewNoteDatePicker; it must
     * be within that list's size.
     */
    int selectedIndex;
    
    TextView topYearText, bottomYearText;
    LinearLayout canvasArea;
    /**
     * Screen density from DisplayMetrics; scrollToNote multiplies it by 210 to get a row height in
     * pixels.
     */
    float density;
    /**
     * Raw display width; the canvas area is placed at this x so it starts just right of the
     * screen.
     */
    private int screenWidth;
    boolean isEditing;
    /**
     * When set, onWindowFocusChanged calls resetSuppressClick on it whenever the window gains
     * focus.
     */
    HomeTimelineAdapter timelineAdapter;
    
    /**
     * Rebuilt on every setCanvasAdapter call from a fresh searchNotes result.
     */
    private CanvasRowAdapter canvasAdapter;
    
    /** Width of canvas area. */
    int canvasWidth;
    ImageView canvasImage;

    /** Toggle button for canvas */
    Button canvasToggleButton;
    /**
     * Created with no looper argument, so it uses the looper of the thread constructing the
     * activity; the runnables posted in addNewNote and canvasSearch run there.
     */
    Handler handler = new Handler();
    /**
     * showCanvas and hideCanvas clear it as their slide starts; markTimelineVisible sets it back.
     */
    boolean isTimelineVisible = true;
    boolean isCanvasAnimating = false;
    /**
     * Current canvas sort: 0 synapse, 1 location, 2 time. changeSortMode sets it, switchCanvasMode
     * reapplies it to the other canvas, and startSearch copies it into searchSortMode.
     */
    private int canvasSortMode = 0;
    /**
     * Sort in force when the last search started; changeSortMode case 3 maps 0, 1 and 2 to the
     * codes "1", "2" and "3".
     */
    private int searchSortMode = 0;
    /**
     * Set by startSearch and cleared in onResume before the views are rebuilt; while true,
     * showAllCanvas leaves tutorial message 3 as it is.
     */
    private boolean isSearchActive;
    
       
    /**
     * Makes onWindowFocusChanged place the today marker only on the first focus.
     */
    private boolean isFirstFocus = true;
    
    Topic pendingNote = null;

    /**
     * The last committed search; canvasSearch refills the panel with these, and only startSearch
     * updates them.
     */
    private String searchCategory = "";
    private String searchFreeword = "";

    /**
     * The same connection object is passed to every bindService and unbindService call.
     */
    ServiceConnection locationConnection = new HomeServiceConnection(this);
    
    /**
     * Given to homeLayout in initViews, so it receives the end of each canvas slide.
     */
    private AnimationEndListener animationEndListener = new PostFinishListener(this);
    
    int drumIndex = -1;


    /**
     * When not null, onDestroy and onResume (location disabled) stop this service with stopSelf.
     */
    LocationService locationService;
    /**
     * Read from preferences each time initViews runs.
     */
    int sortOrder;


    /**
     * Kept so loadMoreAllCanvas can see whether a page request is still RUNNING before starting
     * another.
     */
    FetchTopicsTask allListTask;
    /**
     * Kept so loadMoreCanvasList can see whether a page request is still RUNNING before starting
     * another.
     */
    FetchTopicListTask refreshTask;
    
    
    /**
     * Static setters like these let the listener and task classes change the activity's state;
     * this one selects the everyone timeline (4) without redrawing the mode button or reloading.
     */
    static void setEveryoneTimelineMode(HomeActivity activity) {
        activity.timelineMode = 4;
    }

    static void markNeedsRefresh(HomeActivity activity) {
        activity.needsRefresh = true;
    }

    static void markCanvasLoadFinished(HomeActivity activity) {
        activity.canvasLoadFinished = true;
    }

    static void markTimelineLoadFinished(HomeActivity activity) {
        activity.timelineLoadFinished = true;
    }

    static void markAllLoadFinished(HomeActivity activity) {
        activity.allLoadFinished = true;
    }

    /**
     * Ends the buffer that addNewNote filled; bindDrumPicker and the picker listeners read
     * selectedNote until then.
     */
    static void clearSelectedNote(HomeActivity activity) {
        activity.selectedNote = null;
    }

    /** Counts the entries whose key is not yet stored in preferences. */
    static int countUnreadActivities(HomeActivity activity, List entries) {
        // A null list gives 0. Each entry must be a Notification or the cast fails; its key comes
        // from AppPreferences.serializeNotification and is looked up in the stored history map.
        // For example, three entries of which one key is already stored give 2.
        int count = 0;
        if (entries != null) {
            Map readMap = AppPreferences.getNotificationHistory(activity);
            for (Notification entry : (List<Notification>) entries) {
                if (!readMap.containsKey(AppPreferences.serializeNotification(entry))) {
                    count++;
                }
            }
        }
        return count;
    }
    
    /** Returns index of given note. */
    private int findNoteIndex(Topic note) {
        // A null note or a note without date cannot be placed, so -1 is returned.
        if (note == null || note.scheduledDate == null) return -1;
        int index;
        // Scans the whole adapter; a match needs the same topicId and the same parsed day, so a
        // topic shown on two dates is told apart by its date, and an item whose date does not
        // parse is passed over.
        ArrayAdapter adapter = (ArrayAdapter) timelineList.getAdapter();
        for (index = 0; index < adapter.getCount(); index++) {
            Topic item = (Topic) adapter.getItem(index);
            if (item.topicId == note.topicId) {
                try {
                    if (dateFormat.parse(note.scheduledDate).getTime()
                            == dateFormat.parse(item.scheduledDate).getTime())
                        return index;
                }catch (ParseException e) {
                    
                }
                
            }
        }
        return -1;
    }
	
	
	/** Hooks up listeners to the drumPicker views. */
    final void bindDrumPicker(View drumPicker, final Topic note, int repeatType) {
        VerticalSeekBar drumCheckBar;
        CheckBox checkBox;


        // The slider starts full at 100 of 100, and its touch listener gets both the slider and
        // the picker view.
        drumCheckBar = (VerticalSeekBar) drumPicker.findViewById(R.id.drumCheck);
        drumCheckBar.setMax(100);
        drumCheckBar.setProgress(100);
        drumCheckBar.setOnTouchListener(new SliderTouchListener(this, drumCheckBar, drumPicker));

        // Checkbox
        checkBox = (CheckBox) drumPicker.findViewById(R.id.recommendCheck);
        
        // The three fixed-period shortcuts each get the same checkbox, repeat type and note;
        // RandomValueCheckListener below takes note before repeatType, the reverse order.
        drumPicker.findViewById(R.id.oneWeek).setOnClickListener(new HomeOneWeekListener(this, checkBox, repeatType, note));

        drumPicker.findViewById(R.id.oneMonth).setOnClickListener(new HomeOneMonthListener(this, checkBox, repeatType, note));

        drumPicker.findViewById(R.id.oneYear).setOnClickListener(new HomeOneYearListener(this, checkBox, repeatType, note));

        drumPicker.findViewById(R.id.randomDate).setOnClickListener(new RandomValueCheckListener(this, checkBox, note, repeatType));
    }

    /**
     * Adds the selected canvas item to the timeline and shows the date picker for it.
     */
    static void showNewNoteDatePicker(HomeActivity activity, Topic note) {
        // Defaults to today and switches to the note's own date when it has one that parses; an
        // unparsable date keeps today.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (note != null && note.scheduledDate != null) {
            try {
                calendar.setTime(dateFormat.parse(note.scheduledDate));
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
            } catch (ParseException e) {
            }
        }
        CategorizedTopic canvasItem;
        // selectedIndex picks the item from the list of the current canvas; addNewNote receives
        // month + 1 because Calendar.MONTH is zero-based, e.g. MONTH 2 becomes 3.
        if (activity.canvasMode == 0) {
            canvasItem = (CategorizedTopic) activity.selfNotes.get(activity.selectedIndex);
            activity.addNewNote(canvasItem, year, month + 1, day);
        } else {
            canvasItem = (CategorizedTopic) activity.everyoneNotes.get(activity.selectedIndex);
            activity.addNewNote(canvasItem, year, month + 1, day);
        }
        // With a non-null root, inflate attaches the layout to drum_area and returns drum_area
        // itself, so the lookups below search inside it and handleBack later finds children there.
        View drumPicker = activity.getLayoutInflater().inflate(R.layout.date_drum_picker,
                (ViewGroup) activity.findViewById(R.id.drum_area));
        CheckBox checkBox = (CheckBox) drumPicker.findViewById(R.id.recommendCheck);
        // A canvas item with status "0" starts with the recommend checkbox ticked.
        if ("0".equals(canvasItem.status)) {
            checkBox.setChecked(true);
        }
        // Must run after addNewNote, which is what sets activity.selectedNote; the new note's type
        // is passed as its repeat type.
        activity.bindDrumPicker(drumPicker, activity.selectedNote, activity.selectedNote.type);
        drumPicker.findViewById(R.id.okBtn).setOnClickListener(new NewNoteDateOkListener(activity, drumPicker));
        drumPicker.findViewById(R.id.cancelBtn).setOnClickListener(new NewNoteDateCancelListener(activity));
        DateDrumPicker picker = (DateDrumPicker) drumPicker.findViewById(R.id.datepicker);
        // The picker takes the zero-based month directly from Calendar, unlike addNewNote above.
        picker.setDate(year, month, day);
        picker.setOnDateChangedListener(new NewNoteDateChangedListener(activity));
    }

    /** Moves the note to the given offset from now and re-sorts the timeline. */
    static void rescheduleNote(HomeActivity activity, Topic note, int field, int amount) {
        // The new date counts from today, not from the old date: field Calendar.MONTH with amount
        // 1 gives one month from now. Both lists are re-sorted before scrollToNote refreshes the
        // adapter.
        Calendar calendar = Calendar.getInstance();
        calendar.add(field, amount);
        note.scheduledDate = dateFormat.format(calendar.getTime());
        Collections.sort(activity.notes);
        Collections.sort(activity.allNotes);
        activity.scrollToNote(note);
    }

    /** Shows the date picker for an existing note, keeping its old values for cancel. */
    static void showRescheduleDatePicker(HomeActivity activity, Topic note, int year, int month, int day) {
        // The old date, author, repeat type and priority are kept so the cancel listener
        // can restore them and the ok listener can send them.
        String oldDate = note.scheduledDate;
        String oldAuthorId = note.authorId;
        String oldAuthorName = note.authorName;
        int oldRepeatType = note.type;
        int oldPriority = note.priority;
        View drumPicker = activity.getLayoutInflater().inflate(R.layout.date_drum_picker,
                (ViewGroup) activity.findViewById(R.id.drum_area));
        CheckBox checkBox = (CheckBox) drumPicker.findViewById(R.id.recommendCheck);
        if ("0".equals(note.status)) {
            checkBox.setChecked(true);
        }
        // Gets the old repeat type before note.type is reset to 0 just below, while the picker is
        // open.
        activity.bindDrumPicker(drumPicker, note, oldRepeatType);
        note.type = 0;
        drumPicker.findViewById(R.id.okBtn).setOnClickListener(new RescheduleOkListener(activity, drumPicker, note,
                oldDate, oldAuthorId, oldAuthorName, oldPriority, oldRepeatType));
        drumPicker.findViewById(R.id.cancelBtn).setOnClickListener(new RescheduleCancelListener(activity, note,
                oldDate, oldAuthorId, oldAuthorName, oldPriority, oldRepeatType));
        DateDrumPicker picker = (DateDrumPicker) drumPicker.findViewById(R.id.datepicker);
        // Callers pass a one-based month here, so 1 is subtracted for the picker's zero-based
        // month.
        picker.setDate(year, month - 1, day);
        picker.setOnDateChangedListener(new RescheduleDateChangedListener(activity, note));
    }

    /** Sends the schedule of a new note to the server. */
    static void registerSchedule(HomeActivity activity, Topic note, int field, int amount, int repeatType,
            String option) {
        // The new date counts from now plus amount in field, the same way as rescheduleNote.
        activity.showProgressDialog(activity.getString(R.string.processing), false);
        Calendar calendar = Calendar.getInstance();
        calendar.add(field, amount);
        String date = dateFormat.format(calendar.getTime());
        TopicLoader task = new EditEntryTask(activity, activity, note, field, amount, repeatType);
        // With repeat type 0 the edit task runs at once with six parameters: user id, topic id,
        // date, an unset fourth entry, "1" and option. Any other repeat type runs
        // SendAndExecuteTask first with only user id and topic id, handing it the edit task, date
        // and option.
        if (repeatType == 0) {
            String[] params = new String[6];
            params[0] = AppPreferences.getFtureUserId(activity);
            params[1] = Integer.toString(note.topicId);
            params[2] = date;
            params[4] = "1";
            params[5] = option;
            task.execute(params);
        } else {
            new SendAndExecuteTask(activity, activity, note, task, date, option)
                    .execute(new String[] {AppPreferences.getFtureUserId(activity), Integer.toString(note.topicId)});
        }
    }

    /** Sends the changed schedule of a note to the server. */
    static void updateSchedule(HomeActivity activity, Topic note, String oldDate, String oldAuthorId,
            String oldAuthorName, int oldPriority, int repeatType, String option) {
        // Unlike registerSchedule, the date sent is the note's scheduledDate as the picker left
        // it, and the old values travel with the task.
        activity.showProgressDialog(activity.getString(R.string.processing), false);
        TopicLoader task = new SaveEntryTask(activity, activity, oldDate, oldPriority, note,
                repeatType, oldAuthorId, oldAuthorName);
        // Repeat type 0 sends the six-parameter array directly; other repeat types go through
        // SaveAndExecuteTask, which gets the save task and the old values.
        if (repeatType == 0) {
            String[] params = new String[6];
            params[0] = AppPreferences.getFtureUserId(activity);
            params[1] = Integer.toString(note.topicId);
            params[2] = note.scheduledDate;
            params[4] = "1";
            params[5] = option;
            task.execute(params);
        } else {
            new SaveAndExecuteTask(activity, activity, note, oldDate, oldPriority, repeatType, oldAuthorId,
                    oldAuthorName, task, option)
                    .execute(new String[] {AppPreferences.getFtureUserId(activity), Integer.toString(note.topicId)});
        }
    }

    /** Loads the next page of the self canvas list. */
    static void loadMoreCanvasList(HomeActivity activity, String freeword, String displayNumber,
            String searchCategory, String nowLocation, String displayCount) {
        // Only one page request at a time: a new one starts when no refresh task exists or the
        // last one is no longer RUNNING, and only while timelineLoadFinished is false.
        if ((activity.refreshTask == null || activity.refreshTask.getStatus() != AsyncTask.Status.RUNNING)
                && !activity.timelineLoadFinished) {
            // The offset advances before the request, e.g. "20" becomes "40", so the task sends
            // the next page's start.
            activity.loadOffset = Integer.toString(Integer.parseInt(activity.loadOffset) + 20);
            AppLogger.logAll("check", activity.loadOffset);
            activity.findViewById(R.id.canvasProgressbar).setVisibility(View.VISIBLE);
            activity.refreshTask = new HomeAppendLoadTask(activity, activity);
            if (activity.selfNotes.size() != 0) {
                // The same eight-parameter order as loadCanvasList, with the current offset in
                // place of "0".
                activity.refreshTask.execute(new String[] {
                        AppPreferences.getFtureUserId(activity), null, displayNumber, nowLocation,
                        searchCategory, freeword, activity.loadOffset, displayCount
                });
            }
        }
    }

    /**
     * Adds a new history belonging to this day.
     *
     * @param note The history.
     * @param year Year.
     * @param month Month.
     * @param day Day of month.
     */
    final void addNewNote(CategorizedTopic note, int year, int month, int day) {
        // selectedNote becomes the shared buffer that showNewNoteDatePicker, bindDrumPicker and
        // RefreshSelectedRunnable use.
        selectedNote = new Topic();
        selectedNote.copyFrom(note);
        selectedNote.scheduledDate = AppUtils.formatDateParts(year, month, day);
        selectedNote.scheduledDateUserId = AppPreferences.getFtureUserId(this);
        // The note goes into both lists before the priority scan, which is why the scan skips it.
        notes.add(selectedNote);
        allNotes.add(selectedNote);
        for (int i = 0; i < notes.size(); i++) {
            Topic n = (Topic) notes.get(i);
            // Scans the whole list so the new note ends up with a priority one above the highest
            // on the same date, e.g. existing priorities 0 and 2 give 3. The new note itself,
            // already in the list, is skipped.
            if (n != selectedNote && n.scheduledDate.equals(selectedNote.scheduledDate) && n.priority >= selectedNote.priority) {
                selectedNote.priority = n.priority + 1;
            }
        }
        // Sorting runs only after the priority is final, and scrollToNote then refreshes the
        // adapter and scrolls to the new row.
        Collections.sort(notes);
        Collections.sort(allNotes);
        scrollToNote(selectedNote);
        // Runs 1000 ms later on the handler's thread, while the 3500 ms scroll from scrollToNote
        // is still under way.
        handler.postDelayed(new RefreshSelectedRunnable(this), 1000);
    }

    /**
     * Loads the self canvas list.
     */
    private void loadCanvasList(String freeword, String displayNumber,
            String searchCategory, String nowLocation, String displayCount) {
        
        // Clears both self canvas flags and shows the progress bar before the request; the scroll
        // listener keeps the same search arguments, so later pages repeat this query.
        this.timelineLoadFinished = false;
        findViewById(R.id.canvasProgressbar).setVisibility(View.VISIBLE);
        
        this.canvasLoadFinished = false;
        // The first-page task is held only locally, so the RUNNING check in loadMoreCanvasList
        // sees only the tasks it starts itself.
        FetchTopicListTask task = new HomeKeywordLoadTask(this, this, freeword);
        canvasList = (DragItemListView) canvasArea.findViewById(R.id.canvas_list);
        canvasList.setOnScrollListener(new PagingScrollListener(this, freeword,
                displayNumber, searchCategory, nowLocation));
        // Parameters in order: user id, null, display number, location, category, freeword, offset
        // "0" and display count.
        task.execute(new String[] {
                AppPreferences.getFtureUserId(this), null, displayNumber,
                nowLocation, searchCategory, freeword, "0", displayCount
        });
    }

    /**
     * Loads all nodes and creates list.
     */
    private void loadAllCanvas(String freeword, String displayNumber,
            String searchCategory, String location, String startIndex,
            String endIndex, String load) {
        // Resets both general canvas flags; the scroll listener keeps this query's arguments for
        // later pages.
        findViewById(R.id.canvasProgressbar).setVisibility(View.VISIBLE);
        allLoadFinished = false;
        allCanvasLoaded = false;      
        AppLogger.logAll("Home", "createAllCanvas");
        FetchTopicsTask task = new HomeListLoadTask(this, this, freeword);
        canvasList = (DragItemListView) canvasArea.findViewById(R.id.canvas_all_list);
        canvasList.setOnScrollListener(new HomeScrollListener(this, displayNumber,
                searchCategory, freeword, location, startIndex, endIndex));
        // Nine parameters; the last two here are load and "", in the places where
        // loadMoreAllCanvas sends the last topic id and date, which an empty list sets to "0" and
        // "".
        task.execute(new String[] {
                AppPreferences.getFtureUserId(this), displayNumber, location,
                searchCategory, freeword, startIndex, endIndex, load, ""
        });
        
    }

    static int getNoteIndex(HomeActivity activity, Topic note) {
        return activity.findNoteIndex(note);
    }
    
    /**
     * 1 draws the self icon and 4 the everyone icon; any other value leaves the button as it is.
     */
    private void updateTimelineModeButton(int type) {
    	Button timelineModeButton = (Button) findViewById(R.id.timeline_mode_button);
    	switch (type) {
		case 1:
			timelineModeButton.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.icon_home_mode_button_self_selected));
			break;
		case 4:
			timelineModeButton.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.icon_home_mode_button_everyone_selected));
			break;
		default:
			break;
		}
    }

    /** Loads the next page of the general canvas list. */
    static void loadMoreAllCanvas(HomeActivity activity, String displayNumber, String searchCategory,
            String freeword, String location, String limit) {
        // Starts a page only when no general list task is RUNNING and allLoadFinished is false;
        // loadOffset is shared with the self canvas and grows by 20.
        if ((activity.allListTask == null || activity.allListTask.getStatus() != AsyncTask.Status.RUNNING)
                && !activity.allLoadFinished) {
            activity.loadOffset = Integer.toString(Integer.parseInt(activity.loadOffset) + 20);
            activity.findViewById(R.id.canvasProgressbar).setVisibility(View.VISIBLE);
            AppLogger.logAll("Home", "addtionalLoading");
            activity.allListTask = new MoreAllCanvasTask(activity, activity);
            String lastTopicId = "0";
            String lastTopicDate = "";
            // The last loaded item's topicId and updateDate are sent as a cursor; with no items
            // the request carries "0" and "".
            if (activity.everyoneNotes.size() != 0) {
                lastTopicId = Integer.toString(
                        ((CategorizedTopic) activity.everyoneNotes.get(activity.everyoneNotes.size() - 1)).topicId);
                lastTopicDate = ((CategorizedTopic) activity.everyoneNotes.get(activity.everyoneNotes.size() - 1)).updateDate;
                AppLogger.logAll("Home", "lastTopicId", lastTopicId);
                AppLogger.logAll("Home", "lastTopicDate", lastTopicDate);
            }
            AppLogger.logAll("Home", "allmoffset", activity.loadOffset);
            AppLogger.logAll("Home", "alllimit", limit);
            activity.allListTask.execute(new String[] {
                    AppPreferences.getFtureUserId(activity), displayNumber, location, searchCategory,
                    freeword, activity.loadOffset, limit, lastTopicId, lastTopicDate
            });
        }
    }
    
    private void scrollToNote(Topic note) {
    	// notifyDataSetChanged runs first so getPosition sees the re-sorted order. Each row counts
    	// as 210 dp: with density 2 a row is 420 px; first visible row 3 and target 10 give
    	// moveFrom 1680, moveTo 4200 and a scroll of 2520 px over 3500 ms.
    	ArrayAdapter adapter = (ArrayAdapter) timelineList.getAdapter();
        adapter.notifyDataSetChanged();
        int position = adapter.getPosition(note);
        int top = timelineList.getFirstVisiblePosition();
        float dpUnit = density * 210.0F;
        int moveFrom = (int) (top * dpUnit + dpUnit);
        int moveTo = (int) (position * dpUnit);
        timelineList.smoothScrollBy(moveTo - moveFrom, 3500);
        ApplicationDataHolder dataHolder = (ApplicationDataHolder) getApplication();
        dataHolder.setItemList(allNotes);
    }
    
    /**
     * Updates canvas mode button (momentarily).
     *
     * @param type Button type.
     */
    private void updateCanvasModeButton(int type) {
        // 0 draws the self icon and 1 the everyone icon; any other value changes nothing.
        Button canvasModeButton = (Button) findViewById(R.id.canvas_mode_button);
        switch (type) {
            case 0:
                canvasModeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_canvas_self));
                break;
                
            case 1:
                canvasModeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_canvas_everyone));
                break;
        }
    }

    static void markTimelineVisible(HomeActivity activity) {
        activity.isTimelineVisible = true;
    }

    static void refreshCanvasModeButton(HomeActivity activity, int type) {
        activity.updateCanvasModeButton(type);
    }
    
    /**
     * Compares the given class name with every running service; getRunningServices with
     * Integer.MAX_VALUE asks for all of them.
     */
    private boolean isServiceRunning(String serviceClassName){
        final ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        
        for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
                    
            if (serviceClassName.equals(runningServiceInfo.service.getClassName())){
                return true;
            }
        }
        return false;
    }
    
    /**
     * Values 0 to 2 match the sort menu item ids; any other value, such as the 3 from startSearch,
     * shows the search-result icon and label. Bounds of 40 by 40 are set because
     * setCompoundDrawables draws a drawable with the bounds it already has.
     */
    private void updateSortButtons(int sortOption) {
    	if (canvasMode == 1) {
    		privateCanvasSortButton.setVisibility(View.GONE);
    		allCanvasSortButton.setVisibility(View.VISIBLE);
    	} else {
    		privateCanvasSortButton.setVisibility(View.VISIBLE);
    		allCanvasSortButton.setVisibility(View.GONE);
    	}
    	Drawable drawable;
    	switch(sortOption) {
    	case 0:
    		drawable = getResources().getDrawable(R.drawable.sort_icon_mode);
    		drawable.setBounds(0, 0, 40, 40);
    		if (canvasMode == 1) {
    			allCanvasSortButton.setCompoundDrawables(drawable, null, null, null);
        		allCanvasSortButton.setText(getString(R.string.mode_synapse));
    		} else {
    			privateCanvasSortButton.setCompoundDrawables(drawable, null, null, null);
        		privateCanvasSortButton.setText(getString(R.string.mode_synapse));
    		}
    		break;
    	case 1:
    		drawable = getResources().getDrawable(R.drawable.sort_icon_location);
    		drawable.setBounds(0, 0, 40, 40);
    		if (canvasMode == 1) {
    			allCanvasSortButton.setCompoundDrawables(drawable, null, null, null);
        		allCanvasSortButton.setText(getString(R.string.mode_location));
    		} else {
    			privateCanvasSortButton.setCompoundDrawables(drawable, null, null, null);
        		privateCanvasSortButton.setText(getString(R.string.mode_location));
    		}
    		break;
    	// Same icon for both canvases, but the label is mode_new on the general canvas and
    	// mode_past on the self canvas, as in the two menus.
    	case 2:
    		drawable = getResources().getDrawable(R.drawable.sort_icon_clock);
    		drawable.setBounds(0, 0, 40, 40);
    		if (canvasMode == 1) {
    			allCanvasSortButton.setCompoundDrawables(drawable, null, null, null);
        		allCanvasSortButton.setText(getString(R.string.mode_new));
    		} else {
    			privateCanvasSortButton.setCompoundDrawables(drawable, null, null, null);
        		privateCanvasSortButton.setText(getString(R.string.mode_past));
    		}
    		break;
    	default:
    		drawable = getResources().getDrawable(R.drawable.icon_search_button);
    		drawable.setBounds(0, 0, 40, 40);
    		if (canvasMode == 1) {
    			allCanvasSortButton.setCompoundDrawables(drawable, null, null, null);
        		allCanvasSortButton.setText(getString(R.string.mode_search_result));
    		} else {
    			privateCanvasSortButton.setCompoundDrawables(drawable, null, null, null);
        		privateCanvasSortButton.setText(getString(R.string.mode_search_result));
    		}
    	}
    }

    static void refreshTimelineModeButton(HomeActivity activity, int type) {
        activity.updateTimelineModeButton(type);
    }

    static void focusNote(HomeActivity activity, Topic note) {
        activity.scrollToNote(note);
    }

    /**
     * Numbers the timeline notes and returns them, only those with repeat type 0
     * unless <code>includeAll</code> is set.
     */
    static List buildTimelineList(HomeActivity activity, boolean includeAll) {
        // Every note is renumbered in list order, including excluded ones, so no keeps its place
        // in notes. Types 0, 2, 0 without includeAll give the first and third notes with no 0 and
        // 2. The result also replaces the data holder's list.
        List list = new ArrayList();
        for (int i = 0; i < activity.notes.size(); i++) {
            Topic note = (Topic) activity.notes.get(i);
            note.no = i;
            if (includeAll) {
                list.add(note);
            } else if (note.type == 0) {
                list.add(note);
            }
        }
        ((ApplicationDataHolder) activity.getApplication()).setItemList(list);
        return list;
    }
    
    /**
     * 0 lights the self button and 1 the everyone button; other values change neither.
     */
    private void updateSearchModeButtons(int canvasMode) {
        View everyoneButton = findViewById(R.id.canvas_search_all_button);
        View selfButton = findViewById(R.id.canvas_search_private_button);
        switch (canvasMode) {
        case 0:
            everyoneButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_search_mode_everyone_off));
            selfButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_search_mode_self_on));
            break;
        case 1:
            everyoneButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_search_mode_everyone_on));
            selfButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_search_mode_self_off));
            break;
        }
    }
    
    private void initViews() {
        // Can run more than once, from onCreate and from onResume, so each run rebuilds listeners,
        // menus and the canvas layout. canvasWidth equals the screen width.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        canvasWidth = (int)(screenWidth * 1);

        homeLayout = (CustomAnimationLayout) findViewById(R.id.home_area);
        

        // Drag sorting on the timeline goes through HomeDragSortController.
        timelineList = (SortableListView) findViewById(R.id.timeline_list);
        timelineList.setDragListener(new HomeDragSortController(this));
        timelineList.setSortable(true);
        	
        canvasArea = (LinearLayout) findViewById(R.id.home_canvas_area);
        
        canvasToggleButton = (Button) findViewById(R.id.timeline_canvas_button);
        timelineSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar);
        timelineSeekBar.setMax(100);
        timelineSeekBar.setProgress(0);
        seekBarEventArea = (LinearLayout) findViewById(R.id.seekbar_event_area);
        seekBarArea = (RelativeLayout) findViewById(R.id.seekbar_area);
        nowImage = findViewById(R.id.now_image);
        topYearText = (TextView) findViewById(R.id.top_year_text);
        bottomYearText = (TextView) findViewById(R.id.bottom_year_text);
        // A rebuild replaces the canvas layout of the previous one.
        canvasArea.removeAllViews();
        // The canvas layout holds the sort and menu buttons, so they are looked up below only
        // after this inflate.
        getLayoutInflater().inflate(R.layout.canvas, canvasArea);
        // Canvas area starts just right of the screen
        canvasArea.getLayoutParams().width = canvasWidth;
        ((AbsoluteLayout.LayoutParams) canvasArea.getLayoutParams()).x = screenWidth;
        
        // Without this listener the end of each canvas slide would not reach the activity.
        homeLayout.setAnimationListener(animationEndListener);
        sortOrder = AppPreferences.getTimelineViewMode(this);
        
        // Looked up inside canvasArea, where the inflated canvas layout lives.
        allCanvasSortButton = (Button) canvasArea.findViewById(R.id.allCanvas_sort_mode_button);
        privateCanvasSortButton = (Button) canvasArea.findViewById(R.id.privateCanvas_sort_mode_button);
        // open sort mode menu for allCanvas button
        ActionMenu allMenu = new ActionMenu(this);
        ActionMenu privateMenu = new ActionMenu(this);
        // The synapse and location items are shared by both menus; the time item differs only in
        // label, mode_new for everyone and mode_past for self, both with id 2 as changeSortMode
        // expects.
        ActionMenuItem synapse = new ActionMenuItem(0, getString(R.string.mode_synapse), getResources().getDrawable(R.drawable.sort_icon_mode));
        allMenu.addItem(synapse);
        privateMenu.addItem(synapse);
        ActionMenuItem location = new ActionMenuItem(1, getString(R.string.mode_location), getResources().getDrawable(R.drawable.sort_icon_location));
        allMenu.addItem(location);
        privateMenu.addItem(location);
        ActionMenuItem time = new ActionMenuItem(2, getString(R.string.mode_new), getResources().getDrawable(R.drawable.sort_icon_clock));
        allMenu.addItem(time);
        ActionMenuItem time2 = new ActionMenuItem(2, getString(R.string.mode_past), getResources().getDrawable(R.drawable.sort_icon_clock));
        privateMenu.addItem(time2);
        allCanvasSortButton.setOnClickListener(new HomeSearchClickDispatcher(this, allMenu));
        allMenu.setListener(new HomeScrollDelegate(this));
        // open sort mode menu for privateCanvas button
        
        privateCanvasSortButton.setOnClickListener(new HomeAddClickDispatcher(this, privateMenu));
        privateMenu.setListener(new HomeItemSelectDelegate(this));
        
        // The first load follows canvasMode as it stands, so a rebuild from onResume keeps the
        // current canvas. The general canvas starts from sort 0 here; the self branch also calls
        // showSelfCanvas, which sets canvasMode to 0.
        if (canvasMode == 1) {
            // load all list
            canvasList = (DragItemListView) canvasArea.findViewById(R.id.canvas_all_list);
            loadAllCanvas("", "1", "", "", "0", "20", "0");
            canvasSortMode = 0;
        } else if (canvasMode == 0) {
            // load canvas list
            canvasList = (DragItemListView) canvasArea.findViewById(R.id.canvas_list);
            loadCanvasList("", "1", "", "", "20");
            showSelfCanvas();
        }
        updateCanvasModeButton(canvasMode);
        // The sort button label starts at mode 0 whatever canvasSortMode was.
        updateSortButtons(0);
        reloadTimeline();
 
        searchArea = (RelativeLayout) findViewById(R.id.canvas_search_area);
        // initialize search button with touch listener
        Button searchButton = (Button) findViewById(R.id.canvas_start_search_button);
        searchButton.setOnTouchListener(new SearchButtonTouchListener(this, searchButton));
        
        canvasMenuButton = (Button) canvasArea.findViewById(R.id.canvas_menu_button);
        timelineSettingButton = (Button) findViewById(R.id.timeLineSettingMenu);
        // creating menu
        ActionMenu menu = new ActionMenu(this);
        menu.addItem(new ActionMenuItem(1, getString(R.string.menu_qr), getResources().getDrawable(R.drawable.icon_menu_qr)));
        menu.addItem(new ActionMenuItem(2, getString(R.string.about_ftureme), getResources().getDrawable(R.drawable.icon_menu_about_ftureme)));
        menu.addItem(new ActionMenuItem(3, getString(R.string.settings), getResources().getDrawable(R.drawable.icon_menu_setting)));
        menu.addItem(new ActionMenuItem(4, getString(R.string.menu_logout), getResources().getDrawable(R.drawable.icon_menu_logout)));
        canvasMenuButton.setOnClickListener(new HomeClickDispatcher(this, menu));
        timelineSettingButton.setOnClickListener(new HomeTopicClickDispatcher(this, menu));
        
        menu.setListener(new HomeMenuActionListener(this));

        // canvasSwipeListener is a field initializer, so it already exists when onCreate calls
        // initViews.
        canvasArea.setOnTouchListener(canvasSwipeListener);
        
        timelineSeekBar.setOnTouchListener(new TimelineHideTouchListener(this));
        timelineSeekBar.setOnSeekBarChangeListener(new ListScrollSyncListener(this));

        // Click on seek bar area
        seekBarEventArea.setOnClickListener(new TimelineShowClickListener(this));
        timelineList.setHorizontalMoveListener(new HomeScrollStateListener(this));
        timelineList.setOnScrollListener(new TimelineScrollListener(this));

        timelineList.setOnTouchListener(new TimelineListTouchListener(this));
        // An activity opened from a reminder has note_type note_type_remaind and skips the
        // activity button update.
        String noteType = getIntent().getStringExtra("note_type");
        // skip the activity update when opened from a reminder
        if (!"note_type_remaind".equals(noteType)) {
            new ActivityButtonUpdateTask(this, this).execute(new String[] {
                    AppPreferences.getFtureUserId(this)
            });
        }
    }

    /**
     * Moves the marker for today to its position in the timeline.
     */
    private int scrollToToday() {
        // Without an adapter there is nothing to measure, so nothing moves.
        ArrayAdapter adapter = (ArrayAdapter) timelineList.getAdapter();
        if (adapter == null) {
            return -1;
        }
        int totalCell = adapter.getCount();
        Date now;
        // Today's midnight is built by appending " 00:00:00" to the formatted date and parsing it
        // back.
        String td = AppUtils.formatDate(new Date());
        td += " 00:00:00";
        now = AppUtils.parseDateTime(td);
        long tt = now.getTime();
        int i = 0;
        // Stops at the first item dated before today. Items without a date are stepped over; an
        // unparsable date leaves it at 0, which counts as earlier than today.
        for (i = 0; i < totalCell; i++) {
            Topic item = (Topic) adapter.getItem(i);
            long it = 0;
            if (item.scheduledDate != null) {
                try {
                    it = dateFormat.parse(item.scheduledDate).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (it < tt) {
                    break;
                }
            }
        }
        // no earlier item: keep the marker at the top
        if (i >= totalCell) {
            i = 0;
        }
        // Row height is the list height divided by the row count: height 1000 with 20 rows and i 5
        // gives a top margin of 250. A zero height gives margin 0. The return value is -1 in every
        // case.
        int itemHeight = 0;
        int offset = timelineList.getHeight();
        if (offset != 0 && totalCell != 0) {
            itemHeight = offset / totalCell;
        }
        offset = itemHeight * i;
        ((RelativeLayout.LayoutParams) nowImage.getLayoutParams()).setMargins(0, offset, 0, 0);
        return -1;
    }
    

    /**
     * Shows list of self canvas.
     */
    private void showSelfCanvas() {
        // Tutorial message 3 is hidden, then shown once when the preference says it has not yet
        // been shown.
        canvasMode = 0;
        canvasArea.findViewById(R.id.canvas_list).setVisibility(View.VISIBLE);
        canvasArea.findViewById(R.id.canvas_all_list).setVisibility(View.GONE);
        canvasList = (DragItemListView)canvasArea.findViewById(R.id.canvas_list);
        updateSearchModeButtons(canvasMode);
        findViewById(R.id.canvasTutorialMessage3).setVisibility(View.GONE);
        if (!AppPreferences.isCanvasTutorialShowed3(this)) {
        	findViewById(R.id.canvasTutorialMessage3).setVisibility(View.VISIBLE);
        	AppPreferences.setCanvasTutorialShowed3(this, true);
        }
    }

    /**
     * Shows list of all canvas.
     */
    final void showAllCanvas() {
        // Tutorial message 3 stays visible while a search is active; message 1 is shown once.
        canvasMode = 1;
        canvasArea.findViewById(R.id.canvas_list).setVisibility(View.GONE);
        canvasArea.findViewById(R.id.canvas_all_list).setVisibility(View.VISIBLE);
        canvasList = (DragItemListView)canvasArea.findViewById(R.id.canvas_all_list);
        if (!isSearchActive) {
        	findViewById(R.id.canvasTutorialMessage3).setVisibility(View.GONE);
        }
        if (!AppPreferences.isCanvasTutorialShowed1(this)) {
        	findViewById(R.id.canvasTutorialMessage1).setVisibility(View.VISIBLE);
        	AppPreferences.setCanvasTutorialShowed1(this, true);
        }
        updateSearchModeButtons(canvasMode);
    }

    /**
     * Reloads the timeline.
     */
    final void reloadTimeline() {
        
        // Location is sent only when the location service is set in preferences, otherwise null;
        // timelineMode and timelineOption go as their decimal strings.
        TopicListTask task = new TimelineLoadTask(this, this);
        
        String curLoc = null;
        if (AppPreferences.isLocationServiceSet(this)) {
        	curLoc = AppPreferences.getNowLocation(this);
        }
        AppLogger.logAll("Home", "timeline mode", timelineMode, "option", timelineOption);
        task.execute(new String[] {
                AppPreferences.getFtureUserId(this),
                null,
                curLoc,
                Integer.toString(timelineMode),
                Integer.toString(timelineOption)
        });
    }

    /** Checks whether current timeline is the beginner timeline. */
    final boolean isBeginnerTimeline() {
        // Every false path except the first also stores beginner as false, so one failed check
        // ends beginner state. True needs every note to carry the same two category literals and
        // the first note's updateDate.
        if (!AppPreferences.isBeginner(this)) return false;

        if (notes == null) {
            AppPreferences.setBeginner(this, false);
            return false;
        }

        if (notes.size() == 0) {
            AppPreferences.setBeginner(this, false);
            return false;
        }

        String timeString = ((Topic) notes.get(0)).updateDate;

        Topic note;
        for (Iterator iter = notes.iterator(); iter.hasNext();) {
            note = (Topic) iter.next();
            if (!"\u3064\u304b\u3046".equals(note.category1)) {
                AppPreferences.setBeginner(this, false);
                return false;
            }
            if (!"fture.me".equals(note.category2)) {
                AppPreferences.setBeginner(this, false);
                return false;
            }
            if (!timeString.equals(note.updateDate)) {
                AppPreferences.setBeginner(this, false);
                return false;
            }
        }
        return true;
    }
    
    
    
    /**
     * Opens up canvas screen.
     */
    final void showCanvas() {
        // The toggle is disabled before the 350 ms slide to -canvasWidth, so a click on it cannot
        // start a second slide.
        if (!AppPreferences.isCanvasTutorialShowed1(this)) {
        	findViewById(R.id.canvasTutorialMessage1).setVisibility(View.VISIBLE);
        	AppPreferences.setCanvasTutorialShowed1(this, true);
        }

        canvasToggleButton.setEnabled(false);
        homeLayout.setDuration(350);
        homeLayout.setToX(-canvasWidth);
        homeLayout.startAnimation();
        
        canvasState = 1;
        isTimelineVisible = false;
       
    }

    /**
     * Closes canvas screen.
     */
    final void hideCanvas() {
        // Slides back the other way to canvasWidth in 350 ms, with the toggle disabled in the same
        // way.
        canvasToggleButton.setEnabled(false);

        homeLayout.setDuration(350);
        homeLayout.setToX(canvasWidth);
        homeLayout.startAnimation();
        canvasState = 0;
        isTimelineVisible = false;
    }

    /**
     * Hides search panel.
     */
    final void hideSearchArea() {
        /* to hide virtual keyboard after pressing search button */
        hideKeyboard(searchArea);
        // Pauses the calling thread for 100 ms between hiding the keyboard and starting the
        // slide-out; an interrupt just ends the pause early.
        try{
            Thread.sleep(100);
        } catch (Exception e) {
            // purposely discard
        }
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.search_out);
        searchArea.startAnimation(anim);
        searchArea.setVisibility(View.GONE);
        searchArea.setBackgroundColor(getResources().getColor(R.color.background_clear));
        findViewById(R.id.canvas_add_note_image).startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
    }


    private void switchCanvasMode() {
    	// The canvas and timeline switch as a pair: canvas 0 goes with timeline 1 and canvas 1
    	// with timeline 4.
    	if (this.canvasMode == 0) {
            // switch to general canvas
        	this.canvasMode = 1;
        	this.timelineMode = 4;
        	showAllCanvas();
            
        } else if (this.canvasMode == 1) {
            // switch to self canvas
        	this.canvasMode = 0;
        	this.timelineMode = 1;
            showSelfCanvas();
        }
    	// Reloads the newly shown canvas with the sort it had, which also resets loadOffset to
    	// "0".
    	changeSortMode(canvasSortMode);
        updateCanvasModeButton(canvasMode);
        updateTimelineModeButton(timelineMode);
        updateSearchModeButtons(canvasMode);
        
    }

    /** Stores whether the beginner timeline is shown, once a check is pending. */
    static void checkBeginnerTimeline(HomeActivity activity) {
        // Runs only while a check is pending, and clears the pending mark afterwards, so the check
        // happens once.
        if (AppPreferences.isBeginnerCheckPending(activity)) {
            if (activity.isBeginnerTimeline()) {
                AppPreferences.setBeginner(activity, true);
            } else {
                AppPreferences.setBeginner(activity, false);
            }
            AppPreferences.clearBeginnerCheckPending(activity);
        }
    }


    /**
     * Reloads the titles and descriptions which match a search condition.
     *
     * @param mode 0 if personal (self) items are used, any other number if
     * all items are used.
     * @return Search results.
     */
    public final List searchNotes(String condition, int mode) {
        // Mode 0 searches selfNotes, any other mode everyoneNotes. Each copy gets no set to its
        // index in the source list. A null or blank condition returns every item.
        List searchedNotes = new ArrayList();
        String kanaedCondition = AppUtils.hiraganaToKatakana(condition);
        List source = (mode == 0) ? selfNotes : everyoneNotes;
        for (int i = 0; i < source.size(); i++) {
            CategorizedTopic item = (CategorizedTopic) source.get(i);
            CategorizedTopic newItem = new CategorizedTopic();
            newItem.copyFrom(item);
            if (condition == null || condition.trim().equals("")) {
                newItem.no = i;
                searchedNotes.add(newItem);
            } else {
                // The raw condition is used as a regular expression, compiled anew for each item;
                // ".*" + condition + "|" + katakana + ".*" with find() matches text containing
                // either form, case-insensitively. A condition such as "a(" fails to compile for
                // every item, so the result is empty.
                try {
                    Pattern ptn = Pattern.compile(".*" + condition + "|" + kanaedCondition + ".*",
                            Pattern.CASE_INSENSITIVE);
                    if (ptn.matcher(newItem.getTitleAndDescription()).find()) {
                        newItem.no = i;
                        searchedNotes.add(newItem);
                    }
                } catch (PatternSyntaxException e) {
                    // do nothing
                }
            }
        }
        return searchedNotes;
    }

   
    
    public final void changeSortMode(int typeId) {
    	// Each case sends its own sort code as the display number: 0 and any unknown value send
    	// "1", 1 sends "2", 2 sends "3". The self canvas asks for 20 items; the general canvas
    	// asks for indexes 0 to 20.
    	loadOffset = "0";
        switch(typeId) {
	        case 1:
	        	// Location sort needs the service set and a non-empty stored location; otherwise a
	        	// toast appears and nothing loads, though canvasSortMode still becomes 1.
	        	if (AppPreferences.isLocationServiceSet(this)) {
		        	String nowLoc = AppPreferences.getNowLocation(this);
		        	if (!"".equals(nowLoc)) {
		        		if (canvasMode == 0) {
		            		loadCanvasList("", "2", "", nowLoc, "20");
		            	} else {
		            		loadAllCanvas("", "2", "", nowLoc, "0", "20", "0");
		            	}
		        	} else {
		        		showToast(getString(R.string.user_location_get_processing));
		        	}
	        	} else {
	        		showToast(getString(R.string.user_location_get_setting_none));
	        	}
	        	
	            this.canvasSortMode = 1;
	            break;
	        case 2:
	        	if (canvasMode == 0) {
	        		loadCanvasList("", "3", "", "", "20");
	        	} else {
	        		loadAllCanvas("", "3", "", "", "0", "20", "0");
	        	}
	            canvasSortMode = 2;
	            break;
	            
	        case 3: {
	        	String sortCode = "";
	        	// A searchSortMode outside 0 to 2 leaves sortCode empty.
	        	switch(this.searchSortMode) {
		        	case 0:
		        		sortCode = "1";
		        		break;
		        	case 1:
		        		sortCode = "2";
		        		break;
		        	case 2:
		        		sortCode = "3";
		        		break;
	        	}
	        	
	        	if (this.canvasMode == 0) {
	        		loadCanvasList("", sortCode, "", "", "20");
	        	} else {
	        		loadAllCanvas("", sortCode, "", "", "0", "20", "0");
	        	}
	        	// canvasSortMode takes the pre-search sort, so a later canvas switch reloads with
	        	// it.
	        	this.canvasSortMode = this.searchSortMode;
	        	
	        	break;
	        }
	        case 0:
	        default:
	        	if (canvasMode == 0) {
	        		loadCanvasList("", "1", "", "", "20");
	        	} else {
	        		loadAllCanvas("", "1", "", "", "0", "20", "0");
	        	}
	        	canvasSortMode = 0;
	            break;
        }
        // typeId 3 makes the button show the search-result label.
        updateSortButtons(typeId);
    }

    /**
     * Shows add note screen.
     *
     * @param view Ignored.
     */
    public void addNote(View view) {
        startActivity(new Intent(this, NoteAddActivity.class));
    }

    

    
    
    public final void setCanvasAdapter(String freeword) {
    	// Uses searchNotes with canvasMode as mode, so each row's no indexes into the current
    	// canvas source.
    	List notes = searchNotes(freeword, canvasMode);
        if (canvasMode == 0) {
        	canvasAdapter  = new CanvasRowAdapter(this, notes, new NoteDragTouchListener(this), CanvasVisibility.SELF_CANVAS);
        } else {
        	canvasAdapter = new CanvasRowAdapter(this, notes, new NoteDragTouchListener(this), CanvasVisibility.EVERYONE_CANVAS);
        }
        canvasList.setAdapter(canvasAdapter);
       
    }
    
    // for SWIPE LISTENER
    SwipeDetector canvasSwipeListener = new HomeActionHandler(this);
    
    /**
     * Canvas action button
     *
     * @param view Ignored.
     */
    public void canvasAction(View view) {
        // Any other canvasState does nothing.
        if (canvasState == 0) {
            showCanvas();
        } else if (canvasState == 1) {
            hideCanvas();
        }
    }

    /**
     * Canvas search button
     *
     * @param view Ignored.
     */
    public void canvasSearch(View view) {
        
        // Fills the panel with the last committed search, so edits not followed by startSearch are
        // dropped.
        TextView searchCat = (TextView) findViewById(R.id.canvas_search_category_text);
        searchCat.setText(searchCategory);
        EditText searchFree = (EditText) findViewById(R.id.canvas_search_freeword_text);
        searchFree.setText(searchFreeword);

        findViewById(R.id.canvas_add_note_image).startAnimation(
                AnimationUtils.loadAnimation(this, R.anim.fade_out));
        updateSearchModeButtons(canvasMode);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.search_in);
        searchArea.startAnimation(anim);
        searchArea.setVisibility(View.VISIBLE);
        // Handler for clear background image 
        handler.postDelayed(new ClearBackgroundRunnable(this), 650);
        searchArea.setOnTouchListener(new DismissTouchListener(this));
    }

    
    
    /**
     * Launches new screen for selecting categories.
     *
     * @param view Ignored.
     */
    public void categorySelect(View view) {
        // Request code 2 is what onActivityResult matches for the category result.
        startActivityForResult(new Intent(this, CategorySelectActivity.class), 2);
    }

    /**
     * Clear seached result (freeword or category).
     *
     * @param view Calling view.
     */
    public void deleteSearchCondition(View view) {
        // Only the fields are cleared; the stored searchCategory and searchFreeword stay until the
        // next startSearch.
        switch (view.getId()) {
            case R.id.canvas_search_delete_category_button:
                TextView textView = (TextView) findViewById(R.id.canvas_search_category_text);
                textView.setText("");
                break;
                
            case R.id.canvas_search_delete_freeword_button:
                EditText searchfreeword = (EditText) findViewById(R.id.canvas_search_freeword_text);
                searchfreeword.setText("");
                break;
        }
    }
	
	@Override
    protected final void handleBack() {
        // Back closes one layer at a time: an open drum picker first, then the seek bar area, then
        // the canvas; with the canvas closed the activity finishes.
        final ViewGroup drumPicker = (ViewGroup) findViewById(R.id.drum_area);
        
        if (drumPicker.getChildCount() != 0 ) {
            
            drumPicker.removeAllViews();
            return;
        } else if (drumPickerState == 1) {
            drumPickerState = 0;
            Animation mySlideDownAnimation = AnimationUtils.loadAnimation(this,
                    R.anim.timeline_out);
            seekBarArea.setVisibility(View.GONE);
            timelineSeekBar.setVisibility(View.GONE);
            seekBarArea.startAnimation(mySlideDownAnimation);
            seekBarEventArea.setVisibility(View.VISIBLE);
        } else if (canvasState == 1) {
            hideCanvas();
        } else if (canvasState == 0) {
            finish();
        }
    }

    /**
     * Hides seek bar events.
     */
    final void hideSeekBarEvents() {
        seekBarEventArea.setVisibility(View.GONE);
    }

    /**
     * Shows seek bar events.
     */
    final void showSeekBarEvents() {
        seekBarEventArea.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // The category text joins the two extras with a space; loadOffset is reset, but no search
        // starts until startSearch.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                String categoryLarge = data.getStringExtra("note_category_verb");
                String categorySmall = data.getStringExtra("note_category_noun");
                TextView textView = (TextView) findViewById(R.id.canvas_search_category_text);
                textView.setText(categoryLarge + " " + categorySmall);
                loadOffset = "0";
                AppLogger.logAll("Home", "search", "category select");
            }
        } 
        /** Processing after QR reading */
        else if (requestCode == 99 && resultCode == RESULT_OK) {
            // A missing topic id gives 0. The id, the user id and sortOption go to OpenQrNoteTask
            // after a short pause and a progress dialog.
            int topicId = data.getIntExtra("note_topic_id", 0);
            pauseBriefly();
            showProgressDialog(getString(R.string.processing), false);
            new OpenQrNoteTask(this, this).execute(new String[] {AppPreferences.getFtureUserId(this), Integer.toString(topicId), sortOption});
            
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Marks the session as logged in before building views; onDestroy clears it.
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.home);
        ApplicationDataHolder dataHolder = (ApplicationDataHolder) getApplication();
        dataHolder.setLoggedIn(true);
        
        initViews();
        String showNotificationKey = getIntent().getStringExtra("show_notification");

        // The location dialog appears once; the preference is stored as soon as it is shown.
        if (!AppPreferences.isLocationMessageShown(this)) {
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	builder.setTitle(getString(R.string.location_info_message_title));
        	builder.setMessage(getString(R.string.location_info_message_body));
        	builder.setPositiveButton("OK", new NoOpDialogClickListener(this));
        	AlertDialog dialog = builder.create();
        	dialog.show();
        	AppPreferences.setLocationMessageShown(this);
        }
        

        if (showNotificationKey != null && "show_notification_on".equals(showNotificationKey)) {
            viewNotification(null);
        }
       
        // Each user gets a folder under timelineDir, created with its parents when missing.
        File cacheFolder = new File(AppPreferences.timelineDir + '/' + AppPreferences.getFtureUserId(this));
        if (!cacheFolder.exists()) {
            cacheFolder.mkdirs();
        }
        
        // Prevent gallery application access
        File noMediaFile = new File(cacheFolder.getAbsolutePath(), ".nomedia");
        // A failed create is ignored.
        if (!noMediaFile.exists()) {
            try {
                noMediaFile.createNewFile();
            } catch (IOException e) {
                //ignore
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinds and stops the location service, recycles and removes every cached bitmap,
        // deletes the files directly inside timelineDir, then clears the holder's flags and the
        // stored location.
        super.onDestroy();
        if (serviceBound) {
            unbindService(locationConnection);
            serviceBound = false;
        }
        if (locationService != null) {
            locationService.stopSelf();
        }
        ImageCache cache = ImageCache.getInstance();
        // recycle cached bitmaps and empty the image cache
        synchronized(cache.cache) {
            Map<String, Bitmap> map = cache.cache.getAll();
            for (String key : map.keySet()) {
                // A recycled bitmap can no longer be drawn, so each one is also removed from the
                // cache.
                map.get(key).recycle();
                cache.cache.remove(key);
            }
        }
        // delete every file directly in the timeline directory
        File imageDirectory = new File(AppPreferences.timelineDir);
        File[] images = imageDirectory.listFiles();
        if (images != null) {
            // Only plain files are deleted; subfolders such as the per-user folder are kept.
            for (int i = 0; i < images.length; i++) {
                if (images[i].isFile()) {
                    images[i].delete();
                }
            }
        }
        
        
        ApplicationDataHolder dataHolder = (ApplicationDataHolder) getApplication();
        dataHolder.setLocationEnabled(false);
        dataHolder.setLoggedIn(false);
        AppPreferences.setNowLocation(this, "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binds when location is enabled but the service is not running, and unbinds and stops it
        // when location is disabled but it still runs; in the other two cases nothing changes.
        if (AppPreferences.isLocationServiceSet(this) && !isServiceRunning(LocationService.class.getName())) {
        	
	        serviceBound = bindService(new Intent(this, LocationService.class),
	                locationConnection, Context.BIND_AUTO_CREATE);
        } else if (!AppPreferences.isLocationServiceSet(this) && isServiceRunning(LocationService.class.getName())) {
        	if (serviceBound) {
	            unbindService(locationConnection);
	            serviceBound = false;
	        }
	        if (locationService != null) {
	            locationService.stopSelf();
	        }
        }
        
        
        // The data holder's notifications flag triggers a full rebuild; the flag and any active
        // search are cleared first.
        if (((ApplicationDataHolder) getApplication()).isNotificationsEnabled()) {
            isSearchActive = false;
            ((ApplicationDataHolder) getApplication()).setNotificationsEnabled(false);
            initViews();
        }
        // Each of the three timeline tutorials shows only on the first resume after its preference
        // is unset.
        if (!AppPreferences.isHomeTutorialShowed1(this)) {
        	findViewById(R.id.tutorial_timeline).setVisibility(View.VISIBLE);
        	AppPreferences.setHomeTutorialShowed1(this, true);
        } else {
        	findViewById(R.id.tutorial_timeline).setVisibility(View.GONE);
        }
        if (!AppPreferences.isHomeTutorialShowed2(this)) {
        	findViewById(R.id.tutorial_timeline_everyone).setVisibility(View.VISIBLE);
        	AppPreferences.setHomeTutorialShowed2(this, true);
        } else {
        	findViewById(R.id.tutorial_timeline_everyone).setVisibility(View.GONE);
        }
        if (!AppPreferences.isHomeTutorialShowed3(this)) {
        	findViewById(R.id.tutorial_timeline_longpress).setVisibility(View.VISIBLE);
        	AppPreferences.setHomeTutorialShowed3(this, true);
        } else {
        	findViewById(R.id.tutorial_timeline_longpress).setVisibility(View.GONE);
        }
        
        AppLogger.logAll("Home", "intent.action", getIntent().getAction());
        
        // A shared text opens the add screen with it as description; the extra is then removed so
        // a later resume does not repeat this, and the early return skips the reminder and refresh
        // steps.
        if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
        	AppLogger.logAll("Home", "ACTION_SEND");
            if (getIntent().hasExtra(Intent.EXTRA_TEXT)) {
                // If another application is "share"
                String sharedDescription = "";
                try {
                    sharedDescription = getIntent().getStringExtra(Intent.EXTRA_TEXT);
                } catch (Exception e) {
                    // Purposely ignored
                }
                // Change to add mode
                Intent intent = new Intent(this, NoteAddActivity.class);
                intent.putExtra("note_description", sharedDescription);
                startActivity(intent);
                getIntent().removeExtra(Intent.EXTRA_TEXT);
                return;
            }
        }

        AppLogger.logAll("Home", "intent.note_type", getIntent().getStringExtra("note_type"));
        // A reminder clears all notifications and opens the detail screen for its topic id (0 when
        // missing); note_type is then blanked so this runs once.
        if ("note_type_remaind".equals(getIntent().getStringExtra("note_type"))) {
        	((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            Intent intent = new Intent(this, NoteDetailActivity.class);
            intent.putExtra("note_type", "note_type_remaind");
            int noteNo = getIntent().getIntExtra("note_topic_id", 0);
            intent.putExtra("note_topic_id", noteNo);

            startActivity(intent);
            getIntent().putExtra("note_type", "");
            getIntent().putExtra("note_index", 0);
        
        }
        
        if (needsRefresh) reloadTimeline();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Every event is consumed by the return of true; only ACTION_OUTSIDE does more than log,
        // by hiding the search panel.
        AppLogger.logAll("Home", "TouchEvent", "X:", event.getX(), "Y:", event.getY());

        switch (event.getAction()) {
            case (MotionEvent.ACTION_DOWN):
                AppLogger.logAll("Home", "TouchEvent", "getAction()", "ACTION_DOWN");

                break;
            case (MotionEvent.ACTION_UP):
                AppLogger.logAll("Home", "TouchEvent", "getAction()", "ACTION_UP");
                break;
            case (MotionEvent.ACTION_MOVE):
                AppLogger.logAll("Home", "TouchEvent", "getAction()", "ACTION_MOVE");
                break;

            case (MotionEvent.ACTION_OUTSIDE):

                hideSearchArea();
                break;
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	// scrollToToday divides by timelineList.getHeight(), which is 0 before layout; the first
    	// focus change is the point where it runs once, followed by setSelection(-1).
    	super.onWindowFocusChanged(hasFocus);
    	if (hasFocus && timelineAdapter != null) {
    		timelineAdapter.resetSuppressClick();
        }
        if (isFirstFocus) {
        	scrollToToday();
        	timelineList.setSelection(-1);
        	isFirstFocus = false;
        }
    }

    public void searchCanvasSelect(View view) {
        // Only canvasMode and the buttons change here; the canvas itself switches when startSearch
        // runs.
        switch (view.getId()) {
        case R.id.canvas_search_private_button:
        case R.id.canvas_search_private_text:
        	canvasMode = 0;
            break;
        case R.id.canvas_search_all_button:
        case R.id.canvas_search_all_text:
        	canvasMode = 1;
        	AppLogger.logAll("Home", "all_click");
            break;
        default:
            break;
        }
        updateSearchModeButtons(canvasMode);
    }

    public void searchEnd(View view) {
        hideSearchArea();
    }
	
    /**
     * With both fields empty an error dialog appears and nothing else changes.
     */
    public void startSearch(View view) {
    	AppLogger.logAll("Home", "search", "start search");
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        hideKeyboard(view);
        TextView searchCat = (TextView) findViewById(R.id.canvas_search_category_text);
        searchCategory = searchCat.getText().toString();
        EditText searchFree = (EditText) findViewById(R.id.canvas_search_freeword_text);
        searchFreeword = searchFree.getText().toString().trim();
        if (searchCategory.equals("") && searchFreeword.equals("")) {
            dialog.setTitle(this.getString(R.string.search_error_title));
            dialog.setMessage(this.getString(R.string.search_error_msg_ctg_word));
            dialog.setPositiveButton("OK", new HomeDialogCancelListener(this));
            AlertDialog builder = dialog.create();
            builder.show();
        } else {
        	// The self search loads with sort code "5" after showSelfCanvas; the general search
        	// passes an empty start index and loads before showAllCanvas, since loadAllCanvas
        	// already points canvasList at the general list. Both then show the search-result
        	// label and reload the timeline.
        	searchSortMode = canvasSortMode;
        	isSearchActive = true;
        	// search!
        	switch(canvasMode) {
	        	case 0:
	        		canvasMode = 0;
	        		timelineMode = 1;
	        		showSelfCanvas();
	        		loadCanvasList(searchFreeword, "5", searchCategory, "", "20");
	        		break;
	        	case 1:
	        		loadAllCanvas(searchFreeword, "5", searchCategory, "", "", "20", "0");
	        		showAllCanvas();
	        		canvasMode = 1;
	        		timelineMode = 4;
	        		break;
        	}
        	updateCanvasModeButton(canvasMode);
            hideSearchArea();
        	updateSortButtons(3);
            reloadTimeline();
            updateTimelineModeButton(timelineMode);
        }
    }
	
	public void switchCanvasMode(View view) {
        
        // The private switchCanvasMode changes timelineMode but does not reload, so the reload
        // here picks up the new mode.
        this.switchCanvasMode();
        reloadTimeline();
        
    }
	
	public void switchTimeLineMode() {
		// 4 and 1 swap with their background colours; any other value only redraws the button and
		// reloads.
		if (timelineMode == 4) {
			timelineMode = 1;
			AppLogger.logAll("Home", "self timeline color:", getResources().getColor(R.color.timelime_self_background));
			this.timelineList.setBackgroundColor(getResources().getColor(R.color.timelime_self_background));
		} else if (timelineMode == 1) {
			timelineMode = 4;
			AppLogger.logAll("Home", "self timeline color:", getResources().getColor(R.color.timelime_everyone_background));
			this.timelineList.setBackgroundColor(getResources().getColor(R.color.timelime_everyone_background));
		}
    	updateTimelineModeButton(timelineMode);
    	reloadTimeline();
	}
	
	 public void switchTimeLineMode(View view) {

		 // From the usual pairing, timeline 1 with canvas 0, both calls end on timeline 4 and
		 // canvas 1, and the reload inside switchTimeLineMode already uses that timelineMode.
		 switchTimeLineMode();
		 switchCanvasMode();
	 }
	 
	 public void updateTimeLine(View view) {
		 reloadTimeline();
	 }
    	
	 /**
	     * Shows list screen.
	     *
	     * @param view Ignored.
	     */
	    public void viewMentor(View view) {
	        startActivity(new Intent(this, RelationActivity.class));
	    }

    /**
     * Shows notification screen.
     *
     * @param view Ignored.
     */
    public void viewNotification(View view) {
        startActivity(new Intent(this, NotifyActivity.class));
    }

}
