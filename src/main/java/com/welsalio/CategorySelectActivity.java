/*
 * Lets the user pick a word from a list narrowed by a typed keyword. onCreate hides the soft
 * keyboard and starts a load task when the region registry holds no entries. It then calls
 * initViews, which clears selectedWord, wires the item click listener and keyword watcher, and
 * fills the list with every primary name. Back rebuilds the screen while a word is selected and
 * otherwise closes it.
 */
package com.welsalio;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welsalio.data.RegionRegistry;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.AppUtils;

import java.util.Iterator;
import java.util.List;

public class CategorySelectActivity extends BaseActivity {

	private TextWatcher keywordWatcher = new CategorySearchWatcher(this);

	private ListView wordList;

	String selectedWord;
	
	/**
	 * Builds a new adapter on each call. A word stays if, ignoring case, it starts with the key,
	 * or if it starts exactly with the upper-cased key passed through AppUtils.hiraganaToKatakana.
	 * The second test is case-sensitive. An empty key keeps every word, since any string starts
	 * with "".
	 */
	void filterWords(String key, List<String> words) {
		String hkey = AppUtils.hiraganaToKatakana(key.toUpperCase());
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		Iterator<String> it = words.iterator();
		while(it.hasNext()) {
			String w = it.next();
			if(w.toUpperCase().startsWith(key.toUpperCase())) {
				adapter.add(w);
			} else if(w.startsWith(hkey)) {
				adapter.add(w);
			}
		}
		wordList.setAdapter(adapter);
	}

	/**
	 * 画面初期化
	 */
	final void initViews() {

		this.selectedWord = null;

		this.wordList = (ListView)findViewById(R.id.wordList);
		this.wordList.setOnItemClickListener(new CategorySelectItemClickListener(this));

        ((EditText)findViewById(R.id.keyword)).addTextChangedListener(keywordWatcher);

        RegionRegistry.getInstance();
        // An empty key given to both the registry lookup and the filter lists every primary name.
        filterWords("", RegionRegistry.findPrimaryNames(""));
	}

	/**
	 * 戻る操作時の処理
	 */
    @Override
	protected final void handleBack() {

    	// 地域選択済の場合
		if(this.selectedWord != null) {

			((EditText)findViewById(R.id.keyword)).setText("");
			((TextView)findViewById(R.id.selectedWord)).setText("");
			
			// initViews sets selectedWord back to null, so the next back press reaches finish.
			initViews();
			return;
		}

		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // 起動直後にソフトキーボードが表示されないようにする
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                );

        setContentView(R.layout.category_select);

        // 領域全体の地域・ジャンルを読み込み
        RegionRegistry.getInstance();
        // The load task runs, with the stored user id, only when the registry is empty; initViews
        // is still called right after starting it.
        if(RegionRegistry.getEntries().size() == 0) {
        	new CategorySelectLoadTask(this, this).execute(AppPreferences.getFtureUserId(this));
        }
        
        initViews();
	}

}
