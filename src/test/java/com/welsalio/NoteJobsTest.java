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
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void backend() throws Exception {
        AppHost.backend();
    }

    /** The note form, opened from Home's canvas. */
    private static NoteAddActivity noteForm(HomeActivity home) throws Exception {
        home.findViewById(R.id.timeline_canvas_button).performClick();
        AppHost.idle(600);
        home.findViewById(R.id.canvas_add_note_image).performClick();
        return (NoteAddActivity) AppHost.next(500);
    }

    /** Picks an item of the latest list dialog. */
    private static void chooseInDialog(int item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
    }

    @Test
    public void aNoteWithAPhotoCategoryDateAndMapIsSavedAndShownOnHome() throws Exception {
        Api me = Api.signUp(context, "Kei", "kei@app.jp", "pass1234").storeLogin("kei@app.jp", "pass1234");
        AppPreferences.setLocationServiceSet(context, true);
        AppPreferences.setNowLocation(context, "35.681236,139.767125");
        HomeActivity home = HomeJobsTest.home();
        NoteAddActivity form = noteForm(home);
        ((EditText) form.findViewById(R.id.title)).setText("Station lunch");
        ((EditText) form.findViewById(R.id.description)).setText("Near the gate");
        // Category: a verb, then one of its nouns.
        form.findViewById(R.id.category).performClick();
        AppHost.idle(300);
        chooseInDialog(1);
        ListView nouns = ShadowAlertDialog.getLatestAlertDialog().getListView();
        int ramen = -1;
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
        assertTrue(new File(AppPreferences.imageDir, "0.jpg").exists());
        AppHost.find(images.getWindow().getDecorView(), "Done").performClick();
        AppHost.returnResult(form, imagesIntent, images);
        assertEquals(View.VISIBLE, form.findViewById(R.id.image).getVisibility());
        // The map opens at the stored location with the places around it; OK keeps its centre.
        form.findViewById(R.id.location).performClick();
        Intent mapIntent = AppHost.nextIntent(0);
        MyMapActivity map = (MyMapActivity) AppHost.open(mapIntent);
        AppHost.idle(1500);
        ListView spots = (ListView) map.findViewById(R.id.spotList);
        assertEquals(View.VISIBLE, spots.getVisibility());
        assertEquals("Tokyo Station", ((com.welsalio.data.Place) spots.getAdapter().getItem(0)).name);
        map.findViewById(R.id.okButton).performClick();
        AppHost.idle(800);
        assertTrue(map.isFinishing());
        assertTrue(new File(AppPreferences.imageDir, "Map.jpg").exists());
        AppHost.returnResult(form, mapIntent, map);
        assertEquals(View.VISIBLE, form.findViewById(R.id.mapImg).getVisibility());
        form.findViewById(R.id.actionBtn).performClick();
        AppHost.idle(1500);
        assertTrue(form.isFinishing());
        String stored = me.get("RequestSet", "202", "ViewPattern", "3");
        assertTrue(stored.contains("<Title>Station lunch</Title>"));
        assertTrue(stored.contains("<CategoryName>たべる ラーメン</CategoryName><Title>Station lunch</Title>"));
        assertTrue(stored.contains("<ScheduleDate>" + date + "</ScheduleDate>"));
        assertTrue(stored.contains("<Location>35.681236,139.767125</Location>"));
        assertTrue(stored.matches("(?s).*<MapImages>IMG\\d+</MapImages><Images><ImageID>IMG\\d+</ImageID></Images>.*"));
    }
}
