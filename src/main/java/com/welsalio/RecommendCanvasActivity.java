/*
 * Shows a grid of topics copied from the application-wide topic list and filtered by a keyword
 * typed into a text field. onCreate attaches a RecommendCanvasTextWatcher to the keyword field and
 * reads the author and topic ids from the launching intent. It then takes the shared list and
 * starts a RecommendCanvasTask. showFilteredList builds a fresh filtered copy through
 * buildFilteredList and installs a new adapter on each call, so the grid shows the result of the
 * latest keyword and mode.
 */
package com.welsalio;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.GridView;

import com.welsalio.data.ApplicationDataHolder;
import com.welsalio.data.CategorizedTopic;
import com.welsalio.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class RecommendCanvasActivity extends BaseActivity {
	List noteList;

	private RecommendCanvasAdapter noteAdapter;

	private TextWatcher keywordWatcher = new RecommendCanvasTextWatcher(this);

	private GridView noteGrid;

	private EditText keywordInput;

	private String authorId;

	private int topicId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.recommend_canvas);
		noteGrid = (GridView) findViewById(R.id.listView);
		keywordInput = (EditText) findViewById(R.id.keyword);
		keywordInput.addTextChangedListener(keywordWatcher);

		Intent intent = getIntent();
		// Both ids are only passed to each new adapter in showFilteredList; topicId falls back to
		// 0 when the intent lacks it.
		authorId = intent.getStringExtra("note_author_id");
		topicId = intent.getIntExtra("note_topic_id", 0);

		noteList = ((ApplicationDataHolder) getApplication()).getTopicList();
		// The task is started on every creation, even when the shared list is already loaded.
		RecommendCanvasTask t = new RecommendCanvasTask(this, this, "");
		t.execute(new String[] { AppPreferences.getFtureUserId(this), null,
				"3", "", "", "", "", "" });
	}

	public final void showFilteredList(final String keyword, int how) {
		List list = buildFilteredList(keyword, how);
		noteAdapter = new RecommendCanvasAdapter(this, list);
		noteAdapter.setKeyword(authorId, topicId);

		// A fully transparent selector hides the grid's touch highlight.
		noteGrid.setSelector(new PaintDrawable(Color.argb(0, 0, 0, 0)));
		noteGrid.setAdapter(noteAdapter);
	}

	/**
	 * Returns new copies rather than the shared topics, numbered 0, 1, 2 in output order, and a
	 * null shared list gives an empty result. Topics whose lookLimits is "Protected" are dropped
	 * even with no keyword. With keyword "cat" and how 0, the pattern ".*cat.*" finds
	 * "Concatenate" case-insensitively; how 1 and 2 test category1 and category2. A keyword that
	 * is not a valid regex, such as "a(", throws for each topic and yields an empty list.
	 */
	private List buildFilteredList(String keyword, int how) {
		List filtered = new ArrayList();
		if (noteList == null) {
			return filtered;
		}
		int i = 0;
		for (int n = 0; n < noteList.size(); n++) {
			CategorizedTopic ct = (CategorizedTopic) noteList.get(n);
			CategorizedTopic filteredTopic = new CategorizedTopic();
			filteredTopic.copyFrom(ct);
			if (filteredTopic.lookLimits != null && filteredTopic.lookLimits.equals("Protected")) {
				continue;
			}

			if (keyword != null && !keyword.trim().equals("")) {
				try {
					Pattern pattern = Pattern.compile(".*" + keyword + ".*",
							Pattern.CASE_INSENSITIVE);
					Matcher matcher = null;
					if (how == 0) {
						matcher = pattern.matcher(filteredTopic.getTitleAndDescription());
					} else if (how == 1) {
						matcher = pattern.matcher(filteredTopic.getCategory1());
					} else if (how == 2) {
						matcher = pattern.matcher(filteredTopic.getCategory2());
					}
					if (matcher.find()) {
						filteredTopic.no = i++;
						filtered.add(filteredTopic);
					}
				} catch (PatternSyntaxException ex) {
				}
			} else {
				filteredTopic.no = i++;
				filtered.add(filteredTopic);
			}
		}
		return filtered;
	}

	@Override
	protected final void handleBack() {
		finishWithTopAnim();
	}
}
