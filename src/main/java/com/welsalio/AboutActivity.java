/*
 * Shows the about screen: it puts the installed package's version name into the version text view.
 * It also has three handlers that take the tapped View, and each opens one further screen (policy,
 * terms or tutorial) on top of this one.
 */
package com.welsalio;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * バージョン情報画面
 */

public class AboutActivity extends BaseActivity {

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        // アプリのバージョンを取得
        PackageManager packegeManager = getPackageManager();
        try {
            // Flag 0 asks only for the basic package record, which holds versionName; if the
            // lookup fails, the version area keeps whatever text the layout gives it.
            PackageInfo info = packegeManager.getPackageInfo(this.getPackageName(),	0);

            // ビルド番号の表示
            final TextView verText = (TextView)this.findViewById(R.id.version);	    // バージョン情報画面のビルド番号エリア
            verText.setText(info.versionName);					// バージョン情報画面に表示

        } catch (PackageManager.NameNotFoundException e) {
            // Do nothing
        }
    }

    /**
     * プライバシーポリシーの表示
     */
    public void showPolicy(View v) {

		Intent intent = new Intent(this, PolicyActivity.class);
		startActivity(intent);
    }

    /**
     * 利用規約の表示
     */
    public void showTerm(View v) {

		Intent intent = new Intent(this, TermActivity.class);
		startActivity(intent);
    }

    /**
     * チュートリアルの表示
     */
    public void showTutorial(View v) {

		Intent intent = new Intent(this, TutorialActivity.class);
		startActivity(intent);
    }
}
