/*
 * Shows another user's home screen: a timeline list of that author's topics with a marker at
 * today's position, and a canvas panel of their notes that slides in from the right edge.
 * setupScreen wires the views, starts the image, timeline and first canvas-page tasks, and
 * attaches the scroll, swipe and touch listeners; it runs from onCreate and again from onResume
 * when the application holder reports a first run. Slide state lives in canvasState and pageMode,
 * which both back paths read in the same order. Package-level static helpers take the activity and
 * change its paging, loading and readiness fields, or fill its author summary.
 */
package com.welsalio;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsalio.custom.AnimationEndListener;
import com.welsalio.custom.CustomAnimationLayout;
import com.welsalio.custom.DragItemListView;
import com.welsalio.custom.OptimumImageView;
import com.welsalio.custom.SortableListView;
import com.welsalio.custom.SwipeDetector;
import com.welsalio.data.ApplicationDataHolder;
import com.welsalio.data.CategorizedTopic;
import com.welsalio.data.Topic;
import com.welsalio.task.FetchTopicListTask;
import com.welsalio.task.TopicListTask;
import com.welsalio.util.AppLogger;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class OthersHomeActivity extends BaseActivity {
    /**
     * Parses and formats the yyyy/MM/dd scheduledDate strings; it is static, so every instance
     * shares it, and findNowIndex and updateAuthorInfo both use it.
     */
    static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN);

    private DragItemListView canvasList;
    private DragItemListView scrollList;
    Button canvasButton;

    private View nowMark;
    LinearLayout canvasScreen;
    private CustomAnimationLayout animLayout;
    SortableListView topicList;

    /**
     * 0 while the timeline is shown and 1 while the canvas is shown; the slide methods set it as
     * soon as the animation starts, not when it ends.
     */
    int canvasState;

    Handler handler = new Handler();
    /**
     * False from the start of each slide until markReady sets it back.
     */
    boolean ready = true;
    boolean loading = false;
    boolean timelineLoaded;
    /**
     * Once markReachedEnd sets it, loadMoreNotes requests no further pages; nothing in this class
     * clears it.
     */
    boolean reachedEnd;
    /**
     * Value 1 is left first by both back handlers, which reset it to 0 before any slide or finish.
     */
    int pageMode;

    private CanvasRowAdapter noteAdapter;

    private Intent intent;
    private int screenWidth;
    private int canvasWidth;
    float density;

    SwipeDetector touchListener = new OthersHomeEnabledRefresh(this);
    private AnimationEndListener animationListener = new OthersHomeRefreshCallback(this);

    private boolean firstFocus = true;

    TextView topYear;
    TextView bottomYear;

    TimelineAdapter resultHandler;
    List notes;
    List<Topic> allNotes;
    List topics;
    int counter, savedOffset;

    /**
     * Offset of the last requested canvas page, kept as a decimal string; setupScreen requests "0"
     * and each loadMoreNotes call adds the page size 20.
     */
    String pageOffset = "0";

    FetchTopicListTask refreshTask;

    static void markReachedEnd(OthersHomeActivity activity) {
        activity.reachedEnd = true;
    }

    private void setupScreen(Intent intent) {
        this.intent = intent;

        DisplayMetrics metrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;

        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // The canvas is exactly one screen wide.
        canvasWidth = screenWidth * 1;

        animLayout = (CustomAnimationLayout) findViewById(R.id.home);
        topicList = (SortableListView) findViewById(R.id.listView);
        topicList.setSortable(false);
        canvasScreen = (LinearLayout) findViewById(R.id.canvasScreen);
        canvasButton = (Button) findViewById(R.id.canvas);
        nowMark = findViewById(R.id.nowMark);
        topYear = (TextView) findViewById(R.id.topYear);
        bottomYear = (TextView) findViewById(R.id.bottomYear);

        // affichage du canvas
        getLayoutInflater().inflate(R.layout.others_canvas, canvasScreen);
        canvasScreen.getLayoutParams().width = canvasWidth;
        ((AbsoluteLayout.LayoutParams) canvasScreen.getLayoutParams()).x = screenWidth;

        canvasList = (DragItemListView) canvasScreen.findViewById(R.id.canvasListView);
        animLayout.setAnimationListener(animationListener);

        OptimumImageView img = (OptimumImageView) findViewById(R.id.faceIcon);
        img.setImageResource(R.drawable.img_loading);
        TextView nameView = (TextView) findViewById(R.id.authorName);
        nameView.setText(intent.getStringExtra("note_author_name"));
        new OthersHomeImageLoadTask(this, this, img).execute(new String[] {AppPreferences.getFtureUserId(this), intent.getStringExtra("note_author_id")
        });

        // The progress bar stays visible and timelineLoaded false until markTimelineLoaded is
        // called.
        loadTimeline(intent.getStringExtra("note_author_id"));
        this.findViewById(R.id.canvasProgressbar).setVisibility(View.VISIBLE);
        timelineLoaded = false;

        AppLogger.logAll("OthersHome", "createCanvas");

        FetchTopicListTask findNotes = new OthersHomeCanvasTask(this, OthersHomeActivity.this, "");

        // Looks up the same list view as canvasList, so both fields refer to one widget.
        scrollList = (DragItemListView) canvasScreen.findViewById(R.id.canvasListView);
        scrollList.setOnScrollListener(new OthersHomeScrollListener(this));

        AppLogger.logAll("OthersHome", "NOTE_AUTHOR_ID", getIntent().getStringExtra("note_author_id"));

        // Arguments are viewer id, author id, "3", three nulls, offset "0" and page size "20";
        // loadMoreNotes sends the same shape with its advanced offset.
        findNotes.execute(new String[] {AppPreferences.getFtureUserId(this), getIntent().getStringExtra("note_author_id"),
                "3", null, null, null, "0", "20"});

        canvasScreen.setOnTouchListener(touchListener);
        topicList.setHorizontalMoveListener(new OthersHomeScrollCallback(this));
        topicList.setOnScrollListener(new OthersHomeListScrollListener(this));
        topicList.setOnTouchListener(new OthersHomeTouchListener(this));
    }

    static void markReady(OthersHomeActivity activity) {
        activity.ready = true;
    }

    private void loadTimeline(String otherUser) {
        TopicListTask timeline = new OthersHomeTimelineTask(this, OthersHomeActivity.this);
        String location = null;

        // Without the location-service preference the task gets null in the third slot.
        if(AppPreferences.isLocationServiceSet(this)) {
            location = AppPreferences.getNowLocation(this);
        }

        timeline.execute(new String[] {AppPreferences.getFtureUserId(this), otherUser, location, "1"});
    }

    /**
     * Returns copies of the topics, with each copy's no set to its index in topics. Blank or null
     * text keeps every item. Otherwise the text is used as a regex, ".*" + text + "|" + katakana +
     * ".*", searched case-insensitively in the title and description, so an item matches if it
     * contains either the text or its hiraganaToKatakana form. A text that is not valid regex, for
     * example "(", throws PatternSyntaxException for every item, so the result is empty.
     */
    private List filterTopics(String text) {
        List filtered = new ArrayList();

        String katakana = AppUtils.hiraganaToKatakana(text);

        if (topics != null) {
            for (int i = 0; i < topics.size(); i++) {
                CategorizedTopic item = (CategorizedTopic) topics.get(i);
                CategorizedTopic copiedItem = new CategorizedTopic();

                copiedItem.copyFrom(item);

                if (text == null || text.trim().equals("")) {
                    copiedItem.no = i;
                    filtered.add(copiedItem);
                } else {
                    try {
                        Pattern regex = Pattern.compile(".*" + text + "|" + katakana + ".*", Pattern.CASE_INSENSITIVE);

                        if (regex.matcher(copiedItem.getTitleAndDescription()).find()) {
                            copiedItem.no = i;
                            filtered.add(copiedItem);
                        }
                    } catch (PatternSyntaxException e) {
                        // skip it
                    }
                }
            }
        }
        return filtered;
    }

    /**
     * Scans from the top and stops at the first topic dated before today's midnight, treating the
     * list as newest first. A date that fails to parse counts as 0, which also stops the scan. If
     * no topic is older, the index is 0. The marker's top margin is index times the list height
     * divided by the item count. For example, a height of 600 with 10 items and index 4 gives 60
     * per row and a margin of 240. A zero height or count gives margin 0, and with no adapter the
     * method returns 0.
     */
    private int findNowIndex() {
        int viewIndex = 0;
        ArrayAdapter adapter = (ArrayAdapter) topicList.getAdapter();

        if (adapter != null) {
            String now = AppUtils.formatDate(new Date());
            // Today's date is formatted and then given a 00:00:00 time, so the comparison is
            // against the start of the day.
            long nowMillis = AppUtils.parseDateTime(now + " 00:00:00").getTime();
            Topic topic;
            long topicMillis;
            int index;

            for (index = 0; index < adapter.getCount(); index++) {
                topic = (Topic) adapter.getItem(index);

                topicMillis = 0;
                try {
                    topicMillis = dateFormat.parse(topic.scheduledDate).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (topicMillis < nowMillis) {
                    break;
                }
            }
            // no entry before today: mark the top
            if (index >= adapter.getCount()) {
                index = 0;
            }

            int topicListHeight = topicList.getHeight();
            int adapterCount = topicList.getAdapter().getCount();
            int itemHeight = topicListHeight == 0 || adapterCount == 0 ? 0 : topicListHeight / adapterCount;
            int topPadding = itemHeight * index;
            RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) nowMark.getLayoutParams();

            marginLayoutParams.setMargins(0, topPadding, 0, 0);
            viewIndex = index;
        }
        return viewIndex;
    }

    /**
     * Disables the canvas button, then animates the layout left by one canvas width over 350 ms.
     */
    final void slideToCanvas() {
        canvasButton.setEnabled(false);
        animLayout.setDuration(350);
        animLayout.setToX(-canvasWidth);
        animLayout.startAnimation();
        canvasState = 1;
        ready = false;
    }

    /**
     * Mirror of slideToCanvas, moving right by one canvas width and returning canvasState to 0.
     */
    final void slideBack() {
        canvasButton.setEnabled(false);
        animLayout.setDuration(350);
        animLayout.setToX(canvasWidth);
        animLayout.startAnimation();
        canvasState = 0;
        ready = false;
    }

    static void resetPageMode(OthersHomeActivity activity) {
        activity.pageMode = 0;
    }

    /**
     * Builds a new list holding the same Topic references; activity.notes must be non-null.
     */
    static List copyNotes(OthersHomeActivity activity) {
        List copied = new ArrayList();
        for (int i = 0; i < activity.notes.size(); i++) {
            copied.add((Topic) activity.notes.get(i));
        }
        return copied;
    }

    static void resetSavedOffset(OthersHomeActivity activity) {
        activity.savedOffset = 0;
    }

    // Shows the entry count and the time elapsed since the first entry's date
    static void updateAuthorInfo(OthersHomeActivity activity) {
        // Skipped while the activity is finishing. The topic list must already have an adapter.
        if (!activity.isFinishing()) {
            Date today = new Date();
            try {
                // Round-trips through the date format to drop the time, so today is midnight.
                today = dateFormat.parse(dateFormat.format(today));
            } catch (ParseException e) {
            }
            ArrayAdapter adapter = (ArrayAdapter) activity.topicList.getAdapter();
            // The list is ordered newest first, so the last item is the first entry, where the
            // elapsed time starts.
            if (adapter.getCount() > 0) {
                Topic first = (Topic) adapter.getItem(adapter.getCount() - 1);
                Date firstDate = null;
                try {
                    firstDate = dateFormat.parse(first.scheduledDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Years come from the two date strings, while months and days come from the Date
                // values.
                int years = AppUtils.yearsBetween(dateFormat.format(today), first.scheduledDate);
                int months = AppUtils.monthsBetween(today, firstDate);
                int days = AppUtils.daysBetween(today, firstDate);
                String message = "";
                // Shows only the largest nonzero unit, and adds leftover months to years when some
                // remain. For example, 2 years and 27 months shows 2 years and 3 months, while 24
                // months shows years alone. If years, months and days are all 0, the message stays
                // empty and the text is cleared.
                if (years > 0) {
                    message = months % 12 != 0
                            ? String.format(activity.getString(R.string.author_info_message),
                            Integer.valueOf(adapter.getCount()),
                            years + "\u5e74" + months % 12 + "\u30f6\u6708")
                            : String.format(activity.getString(R.string.author_info_message),
                            Integer.valueOf(adapter.getCount()),
                            years + "\u5e74");
                } else if (months > 0) {
                    message = String.format(activity.getString(R.string.author_info_message),
                            Integer.valueOf(adapter.getCount()),
                            months + "\u30f6\u6708");
                } else if (days > 0) {
                    message = String.format(activity.getString(R.string.author_info_message),
                            Integer.valueOf(adapter.getCount()),
                            days + "\u65e5");
                }
                ((TextView) activity.findViewById(R.id.authorInfo)).setText(message);
            }
        }
    }

    static void markTimelineLoaded(OthersHomeActivity activity) {
        activity.timelineLoaded = true;
    }

    // Requests the next page of canvas notes unless a request is running or everything is loaded
    static void loadMoreNotes(OthersHomeActivity activity) {
        // A running fetch or an end already reached leaves the offset unchanged and sends nothing.
        if (activity.refreshTask != null && activity.refreshTask.getStatus() == AsyncTask.Status.RUNNING) {
            AppLogger.logAll("OthersHome", "return1");
        } else if (activity.reachedEnd) {
            AppLogger.logAll("OthersHome", "return2");
        } else {
            // Advances before requesting, so successive calls ask for "20", "40" and so on.
            activity.pageOffset = Integer.toString(Integer.parseInt(activity.pageOffset) + 20);
            AppLogger.logAll("OthersHome", "check", activity.pageOffset);
            activity.findViewById(R.id.canvasProgressbar).setVisibility(View.VISIBLE);
            activity.refreshTask = new OthersHomeLoadTask(activity, activity);
            // The last topic's id and date are only logged, not sent, so the page is requested
            // with no topics loaded as well.
            if (activity.topics.size() != 0) {
                CategorizedTopic last = (CategorizedTopic) activity.topics.get(activity.topics.size() - 1);
                String lastTopicId = Integer.toString(last.topicId);
                String lastTopicDate = last.updateDate;
                AppLogger.logAll("OthersHome", "moffset", activity.pageOffset);
                AppLogger.logAll("OthersHome", "lastTopicId", lastTopicId);
                AppLogger.logAll("OthersHome", "lastTopicDate", lastTopicDate);
            }
            activity.refreshTask.execute(new String[] {AppPreferences.getFtureUserId(activity),
                    activity.getIntent().getStringExtra("note_author_id"), "3", null, null, null, activity.pageOffset, "20"});
        }
    }

    public void addNote(View view) {
        Intent intent = new Intent(this, NoteAddActivity.class);

        startActivity(intent);
    }

    /**
     * Builds a new adapter from filtered copies on each call; the selector is fully transparent,
     * so touched rows show no highlight.
     */
    public final void showFilteredNotes(String text) {
        final List filteredNotes = filterTopics(text);

        noteAdapter = new CanvasRowAdapter(OthersHomeActivity.this, filteredNotes, new OthersHomeCanvasTouchListener(this), CanvasVisibility.SELF_CANVAS);
        canvasList.setSelector(new PaintDrawable(Color.argb(0, 0, 0, 0)));
        canvasList.setAdapter(noteAdapter);
    }

    /**
     * Same order as handleBack: leave pageMode 1 first, otherwise slide back from the canvas,
     * otherwise finish.
     */
    public void backToScreen(View view) {
        if (pageMode == 1) {
            pageMode = 0;
        } else if (canvasState == 1) {
            slideBack();
        } else if (canvasState == 0) {
            finish();
        }
    }

    public void blockUser(View view) {
        // Blocking the viewer's own id is refused with a toast.
        if (AppPreferences.getFtureUserId(this).equals(this.getIntent().getStringExtra("note_author_id"))) {
            Toast.makeText(this, getString(R.string.user_block_error), Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder confirmDialog = new AlertDialog.Builder(OthersHomeActivity.this);
            TextView message = new TextView(this);

            message.setTextColor(Color.WHITE);
            // Text size and side padding are scaled by the stored scaled density.
            message.setTextSize(12F * AppPreferences.getScaledDensity(this));
            message.setPadding((int) (15.0F * AppPreferences.getScaledDensity(this)), 0, (int) (15.0F * AppPreferences.getScaledDensity(this)), 0);
            message.setText(getString(R.string.user_block_confirm));
            confirmDialog.setView(message);
            confirmDialog.setPositiveButton("OK", new BlockUserDialogListener(this));
            confirmDialog.setNegativeButton("CANCEL", new OthersHomeNoOpDialogListener(this));
            confirmDialog.create();
            confirmDialog.show();
        }

    }

    @Override
    public void cancelEvent(View view) {
    }

    public void canvasAction(View view) {
        if (canvasState == 0) {
            slideToCanvas();
        } else if (canvasState == 1) {
            slideBack();
        }
    }

    @Override
    final protected void handleBack() {
        if (pageMode == 1) {
            pageMode = 0;
        } else if (canvasState == 1) {
            slideBack();
        } else if (canvasState == 0) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relies on resultHandler having been assigned before any result returns.
        resultHandler.resetSuppressClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.others_home);
        setupScreen(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first-run flag, moves the stored selected index into savedOffset and clears the
        // flag and index before setupScreen runs again. Clearing the flag first means this branch
        // runs once per flag. The second setupScreen call restarts the loading tasks begun in
        // onCreate.
        if(((ApplicationDataHolder)getApplication()).isFirstRun()) {
            savedOffset = ((ApplicationDataHolder)getApplication()).getSelectedIndex();
            ((ApplicationDataHolder)getApplication()).setFirstRun(false);
            ((ApplicationDataHolder) getApplication()).setSelectedIndex(0);
            setupScreen(getIntent());
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Repositions the today marker on every focus change, gained or lost, but scrolls the list
        // to that row only on the first call.
        int index = findNowIndex();

        if (firstFocus) {
            topicList.setSelection(index);
            firstFocus = false;
        }

    }

    public void updateTimeLine(View view) {
        // Reloads using the author id from the intent saved by setupScreen.
        loadTimeline(intent.getStringExtra("note_author_id"));
    }

    public void viewMentor(View view) {
        Intent intent = new Intent(this, RelationActivity.class);

        startActivity(intent);
    }

    public void viewNotification(View view) {
        Intent intent = new Intent(this, NotifyActivity.class);

        startActivity(intent);
    }
}
