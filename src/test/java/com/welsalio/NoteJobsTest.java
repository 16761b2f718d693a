/*
 * Drives the note form end to end: adding notes with a category, date, photos and map location,
 * checking the form's fields, typing a new category word and editing a note from its detail. Each
 * test signs up a user, stores the login and reaches Home through HomeJobsTest.home(), then opens
 * the form from the canvas with noteForm. Child screens (images, map, word list, edit) are opened
 * from captured intents, and AppHost.returnResult hands their results back to the screen that
 * asked. Saved data is checked by reading Api responses as XML text and by files under
 * AppPreferences' image and timeline folders.
 */
package com.welsalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welsalio.util.AppPreferences;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding and editing notes, with photos, categories, dates and a map location, from the start. */
@RunWith(RobolectricTestRunner.class)
public class NoteJobsTest {
    /**
     * Application context for signing users up, storing preferences and reading string resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so each test starts from AppHost.backend() and signs up its own
     * user.
     */
    @Before
    public void backend() throws Exception {
        AppHost.backend();
    }

    /** The note form, opened from Home's canvas. */
    private static NoteAddActivity noteForm(HomeActivity home) throws Exception {
        // The canvas must be showing before its add-note image is clicked; the form is the next
        // activity started within 500 ms.
        home.findViewById(R.id.timeline_canvas_button).performClick();
        AppHost.idle(600);
        home.findViewById(R.id.canvas_add_note_image).performClick();
        return (NoteAddActivity) AppHost.next(500);
    }

    /** Picks an item of the latest list dialog. */
    private static void chooseInDialog(int item) {
        // Only the most recent dialog is used, so after a verb is picked the nouns dialog that
        // follows is the one clicked next.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
    }

    @Test
    public void aNoteWithAPhotoCategoryDateAndMapIsSavedAndShownOnHome() throws Exception {
        Api me = Api.signUp(context, "Kei", "kei@app.jp", "pass1234").storeLogin("kei@app.jp", "pass1234");
        // The location settings are stored before Home starts, so the map later opens at these
        // coordinates.
        AppPreferences.setLocationServiceSet(context, true);
        AppPreferences.setNowLocation(context, "35.681236,139.767125");
        HomeActivity home = HomeJobsTest.home();
        NoteAddActivity form = noteForm(home);
        ((EditText) form.findViewById(R.id.title)).setText("Station lunch");
        ((EditText) form.findViewById(R.id.description)).setText("Near the gate");
        // Category: a verb, then one of its nouns.
        form.findViewById(R.id.category).performClick();
        AppHost.idle(300);
        // Item 1 of the verb dialog leads to the nouns that include the one searched for below.
        chooseInDialog(1);
        ListView nouns = ShadowAlertDialog.getLatestAlertDialog().getListView();
        int ramen = -1;
        // Scans every noun and keeps the last index whose item is exactly the wanted word,
        // starting from -1.
        for (int i = 0; i < nouns.getAdapter().getCount(); i++) {
            ramen = "ラーメン".equals(nouns.getAdapter().getItem(i)) ? i : ramen;
        }
        chooseInDialog(ramen);
        assertEquals("たべる ラーメン", ((TextView) form.findViewById(R.id.category)).getText().toString());
        // Date: "+1 month" on the drum picker.
        form.findViewById(R.id.timeLineDate).performClick();
        ((ViewGroup) form.findViewById(R.id.drum_area)).findViewById(R.id.oneMonth).performClick();
        String date = ((TextView) form.findViewById(R.id.timeLineDate)).getText().toString();
        assertTrue(date.matches("\\d{4}/\\d{2}/\\d{2}"));
        // A photo from the gallery, cropped.
        form.findViewById(R.id.photo).performClick();
        Intent imagesIntent = AppHost.nextIntent(0);
        Activity images = AppHost.open(imagesIntent);
        ((ViewGroup) ((ViewGroup) images.findViewById(R.id.contents)).getChildAt(0)).getChildAt(0).performClick();
        chooseInDialog(1);
        AccountJobsTest.pickPhoto(images, context);
        // The first slot's picture is stored as 0.jpg in the image folder.
        assertTrue(new File(AppPreferences.imageDir, "0.jpg").exists());
        AppHost.find(images.getWindow().getDecorView(), "Done").performClick();
        AppHost.returnResult(form, imagesIntent, images);
        assertEquals(View.VISIBLE, form.findViewById(R.id.image).getVisibility());
        // The map opens at the stored location with the places around it; OK keeps its centre.
        int pools = poolThreads();
        form.findViewById(R.id.location).performClick();
        Intent mapIntent = AppHost.nextIntent(0);
        MyMapActivity map = (MyMapActivity) AppHost.open(mapIntent);
        AppHost.idle(1500);
        ListView spots = (ListView) map.findViewById(R.id.spotList);
        assertEquals(View.VISIBLE, spots.getVisibility());
        // The first place listed next to the map must be the one nearest the stored coordinates.
        assertEquals("Tokyo Station", ((com.welsalio.data.Place) spots.getAdapter().getItem(0)).name);
        map.findViewById(R.id.okButton).performClick();
        AppHost.idle(800);
        assertTrue(map.isFinishing());
        // OK saves the map as Map.jpg alongside the photos.
        assertTrue(new File(AppPreferences.imageDir, "Map.jpg").exists());
        // The places' icons were loaded on threads that end with their load.
        assertEquals(pools, poolThreads());
        AppHost.returnResult(form, mapIntent, map);
        assertEquals(View.VISIBLE, form.findViewById(R.id.mapImg).getVisibility());
        form.findViewById(R.id.actionBtn).performClick();
        AppHost.idle(1500);
        assertTrue(form.isFinishing());
        // Request 202 with ViewPattern 3 returns the user's notes as XML text, searched as a
        // string.
        String stored = me.get("RequestSet", "202", "ViewPattern", "3");
        assertTrue(stored.contains("<Title>Station lunch</Title>"));
        // The category element must sit directly before the title.
        assertTrue(stored.contains("<CategoryName>たべる ラーメン</CategoryName><Title>Station lunch</Title>"));
        assertTrue(stored.contains("<ScheduleDate>" + date + "</ScheduleDate>"));
        assertTrue(stored.contains("<Location>35.681236,139.767125</Location>"));
        // The map image ID is followed directly by the photo's ImageID, each made of IMG and
        // digits.
        assertTrue(stored.matches("(?s).*<MapImages>IMG\\d+</MapImages><Images><ImageID>IMG\\d+</ImageID></Images>.*"));
        // Back on Home the lists are rebuilt for the new note, with one canvas layout.
        AppHost.leaveAndReturn(home);
        // A single child in the canvas area shows the canvas was built once on return, not
        // stacked.
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.home_canvas_area)).getChildCount());
    }

    /**
     * Counts live threads whose names start with "pool-", the default naming of Executors thread
     * factories.
     */
    private static int poolThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            count += thread.getName().startsWith("pool-") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void theFormChecksItsFieldsAndShowsARefusedSave() throws Exception {
        Api.signUp(context, "Lea", "lea@app.jp", "pass1234").storeLogin("lea@app.jp", "pass1234");
        NoteAddActivity form = noteForm(HomeJobsTest.home());
        form.findViewById(R.id.actionBtn).performClick();
        // The save is refused with one bullet per empty field, in the order title, category,
        // description.
        assertEquals("・Title is required.\n・Category is required.\n・Description is required.",
                ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.title)).setText("Tea");
        ((EditText) form.findViewById(R.id.category)).setText("のむ お茶");
        ((EditText) form.findViewById(R.id.description)).setText("Green");
        // Replacing the security token makes the next save be refused by the server side, whose
        // message is shown.
        AppPreferences.setSecurityToken(context, "STexpired");
        form.findViewById(R.id.actionBtn).performClick();
        AppHost.idle(1500);
        assertEquals("Please log in again.", ShadowToast.getTextOfLatestToast());
        // The refused save leaves the form open with its fields.
        assertTrue(!form.isFinishing());
    }

    @Test
    public void aNewCategoryWordIsTypedOnTheWordScreen() throws Exception {
        Api.signUp(context, "Mio", "mio@app.jp", "pass1234").storeLogin("mio@app.jp", "pass1234");
        NoteAddActivity form = noteForm(HomeJobsTest.home());
        AppHost.idle(500);
        form.findViewById(R.id.category).performClick();
        // Verb item 1 and then noun item 0 lead to the word screen instead of filling the category
        // directly.
        chooseInDialog(1);
        chooseInDialog(0);
        Intent wordIntent = AppHost.nextIntent(0);
        Activity word = AppHost.open(wordIntent);
        ((EditText) word.findViewById(R.id.keyword)).setText("ギョーザ");
        word.findViewById(R.id.okBtn).performClick();
        AppHost.returnResult(form, wordIntent, word);
        // The category combines the verb with the typed word.
        assertEquals("たべる ギョーザ", ((TextView) form.findViewById(R.id.category)).getText().toString());
    }

    @Test
    public void aNoteIsEditedFromItsDetail() throws Exception {
        Api me = Api.signUp(context, "Nao", "nao@app.jp", "pass1234").storeLogin("nao@app.jp", "pass1234");
        int id = me.post("Draft", "First words", "よむ 本", "2026/11/11", null);
        HomeJobsTest.home();
        // The detail screen is opened directly with the note's ID and type; home() ran first so
        // the login is in place.
        Intent detailIntent = new Intent(context, NoteDetailActivity.class).putExtra("note_topic_id", id)
                .putExtra("note_type", "note_type_timeline");
        Activity detail = AppHost.open(detailIntent);
        AppHost.idle(1000);
        detail.findViewById(R.id.menu_button).performClick();
        AppHost.clickMenuItem(context.getString(R.string.note_edit));
        Intent editIntent = AppHost.nextIntent(0);
        Activity edit = AppHost.open(editIntent);
        AppHost.idle(1000);
        // The edit form opens filled with the stored title.
        assertEquals("Draft", ((TextView) edit.findViewById(R.id.title)).getText().toString());
        ((EditText) edit.findViewById(R.id.title)).setText("Final");
        ((EditText) edit.findViewById(R.id.description)).setText("Last words");
        edit.findViewById(R.id.actionBtn).performClick();
        AppHost.idle(1500);
        assertTrue(edit.isFinishing());
        // Request 204 reads the single note, whose title and text must sit next to each other.
        String stored = me.get("RequestSet", "204", "TopicID", Integer.toString(id), "IsRelationTopic", "1");
        assertTrue(stored.contains("<Title>Final</Title><Text>Last words</Text>"));
        // Handing the edit result back makes the detail screen reload and show the new title.
        AppHost.returnResult(detail, editIntent, edit);
        AppHost.idle(1000);
        assertEquals("Final", ((TextView) detail.findViewById(R.id.contents_title_text)).getText().toString());
    }

    /**
     * Tiles are laid out three per row: index 4 is row 1, column 1.
     */
    private static View tile(Activity images, int index) {
        ViewGroup rows = (ViewGroup) images.findViewById(R.id.contents);
        return ((ViewGroup) rows.getChildAt(index / 3)).getChildAt(index % 3);
    }

    @Test
    public void photosAreAddedReorderedRemovedAndComeBackFromTheServer() throws Exception {
        Api me = Api.signUp(context, "Oto", "oto@app.jp", "pass1234").storeLogin("oto@app.jp", "pass1234");
        NoteAddActivity form = noteForm(HomeJobsTest.home());
        form.findViewById(R.id.photo).performClick();
        Intent imagesIntent = AppHost.nextIntent(0);
        Activity images = AppHost.open(imagesIntent);
        // A red picture from the gallery, then a blue one into the next slot.
        tile(images, 0).performClick();
        chooseInDialog(1);
        AccountJobsTest.pickPhoto(images, context, android.graphics.Color.RED);
        tile(images, 1).performClick();
        chooseInDialog(1);
        AccountJobsTest.pickPhoto(images, context, android.graphics.Color.BLUE);
        File first = new File(AppPreferences.imageDir, "0.jpg");
        File second = new File(AppPreferences.imageDir, "1.jpg");
        // The bytes are read now so the swap can be checked by content rather than by file name.
        byte[] red = java.nio.file.Files.readAllBytes(first.toPath());
        byte[] blue = java.nio.file.Files.readAllBytes(second.toPath());
        // Reorder: two taps swap the pictures.
        View reorder = AppHost.find(images.getWindow().getDecorView(), "並び替え");
        reorder.performClick();
        // With reorder on, tapping slot 0 and then slot 1 swaps their files on disk.
        tile(images, 0).performClick();
        tile(images, 1).performClick();
        assertTrue(java.util.Arrays.equals(blue, java.nio.file.Files.readAllBytes(first.toPath())));
        assertTrue(java.util.Arrays.equals(red, java.nio.file.Files.readAllBytes(second.toPath())));
        // Remove the second (now the red one).
        tile(images, 1).performClick();
        // Item 2 of the tile dialog removes the picture and deletes its file.
        chooseInDialog(2);
        assertTrue(!second.exists());
        AppHost.find(images.getWindow().getDecorView(), "Done").performClick();
        AppHost.returnResult(form, imagesIntent, images);
        ((EditText) form.findViewById(R.id.title)).setText("Blue sky");
        ((EditText) form.findViewById(R.id.category)).setText("みる 空");
        ((EditText) form.findViewById(R.id.description)).setText("Up");
        form.findViewById(R.id.actionBtn).performClick();
        AppHost.idle(1500);
        String stored = me.get("RequestSet", "202", "ViewPattern", "3");
        // Takes the first ImageID that follows the Blue sky title.
        String imageId = stored.replaceAll("(?s).*?<Title>Blue sky</Title>.*?<ImageID>(IMG\\d+)</ImageID>.*", "$1");
        // The detail screen downloads the picture with 209.
        int id = Integer.parseInt(stored.replaceAll("(?s).*?<TopicID>(\\d+)</TopicID>(?:(?!</TopicResponse>).)*<Title>Blue sky</Title>.*", "$1"));
        Activity detail = AppHost.open(new Intent(context, NoteDetailActivity.class).putExtra("note_topic_id", id)
                .putExtra("note_type", "note_type_timeline"));
        AppHost.idle(2000);
        // The viewer's own pictures are kept in a folder of its own.
        File downloaded = new File(AppPreferences.timelineDir + "/" + me.userId, imageId + ".jpg");
        assertTrue(downloaded.exists());
        // The downloaded file must hold the same bytes as the blue picture that was uploaded.
        assertTrue(java.util.Arrays.equals(blue, java.nio.file.Files.readAllBytes(downloaded.toPath())));
        assertTrue(((android.widget.ImageView) detail.findViewById(R.id.left_image)).getDrawable() != null);
        // A tap on the picture shows it large.
        detail.findViewById(R.id.left_image).performClick();
        // Tapping the picture starts PopupImageViewActivity; the intent is read at once with no
        // wait.
        assertEquals(PopupImageViewActivity.class.getName(), AppHost.nextIntent(0).getComponent().getClassName());
    }
}
