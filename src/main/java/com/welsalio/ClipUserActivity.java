/*
 * Shows the relation screen for one note topic, whose id arrives as the int extra note_topic_id.
 * Without that id, onCreate finishes at once. Otherwise it sets the layout and title and shows a
 * tutorial message once, guarded by a stored flag. It then opens a progress dialog and starts
 * ClipUserLoadTask with the id as a string. close ends the screen.
 */
package com.welsalio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.welsalio.util.AppPreferences;

/**
 * リレーション画面
 */

public class ClipUserActivity extends BaseActivity {

    GridView gridView = null;

    //チュートリアルメッセージの表示処理
    private void showTutorial() {

        //チュートリアルメッセージを表示すべきかについて取得
        if(AppPreferences.isRelationTutorialShowed(this) == false) {

            findViewById(R.id.relation_tutorial_area).setVisibility(View.VISIBLE);
            TextView tutorialText = (TextView)findViewById(R.id.tutorial_text);
            tutorialText.setText(getString(R.string.clip_user_tutorial_message));

            // The flag is saved as soon as the message is shown, so the message appears on the
            // first visit only.
            AppPreferences.setRelationTutorialShowed(this, true);
        }

    }

    //閉じるボタン
    public void close(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra yields -1, and any negative id is treated as absent.
        int noteTopicId = intent.getIntExtra("note_topic_id", -1);

        //先行する画面から、対象のIDを取得
        if(noteTopicId < 0) {
            finish();
            return;
        }

      //画面を表示する
        setContentView(R.layout.relation);

        //タイトルを設定
        TextView titleText = (TextView)findViewById(R.id.title_text);
        titleText.setText(getString(R.string.clip_user_title));

        //チュートリアルメッセージを表示セットアップ
        showTutorial();

        //データを読み込みセットアップ
        String noteTopicIdArg = Integer.toString(noteTopicId);
        showProgressDialog(getString(R.string.processing), false);
        // The id goes to the task as a one-element string array, e.g. 42 becomes {"42"}.
        new ClipUserLoadTask(this, this).execute(new String[] {noteTopicIdArg});
    }

}
