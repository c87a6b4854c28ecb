/*
 * Shows either the user's own posts or their replies in a single ForumTabFragment, chosen by the
 * "notetype" extra (1 for posts, 2 for replies). onCreate reads the type and the fragment manager,
 * and onResume sets the matching title and places the fragment.
 */
package hk.taldazo.vanke.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.network.vo.community.QueryPostTypeRespVO;

@SuppressLint("Recycle") public class MyNotesActivity extends BaseFragmentActivity implements View.OnClickListener {

	private TextView tv_my_notes_title;
	private static final int MYPOSTNOTE = 1;
	private static final int MYREPLYNOTE = 2;
	private int notetype;
	FragmentManager fm;

	private static final String MYNOTES = "mynotes";
	private static final String MYREPLYNOTES = "myreplynotes";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_notes);

		findViewById(R.id.back_but).setOnClickListener(this);
		tv_my_notes_title = (TextView) findViewById(R.id.tv_my_notes_title);

		// Default 0 matches neither type, so onResume sets no title and commits a transaction with
		// nothing in it.
		notetype = this.getIntent().getIntExtra("notetype", 0);

		fm = getSupportFragmentManager();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so each return to the foreground replaces the list with a fresh
		// fragment and plays the slide animation.
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
		if (notetype == MYPOSTNOTE) {
			tv_my_notes_title.setText(R.string.bt_menu_my_postnote_text);
			// Both branches pass an empty post type, and only the second argument tells the two
			// lists apart.
			ForumTabFragment mynote = new ForumTabFragment(new QueryPostTypeRespVO.PostTypeVO(), MYNOTES);
			ft.replace(R.id.mynote_list, mynote);
		} else if (notetype == MYREPLYNOTE) {
			tv_my_notes_title.setText(R.string.tv_my_replynote_title_text);
			ForumTabFragment mynote = new ForumTabFragment(new QueryPostTypeRespVO.PostTypeVO(), MYREPLYNOTES);
			ft.replace(R.id.mynote_list, mynote);
		}
		ft.commit();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_but) {
			onBackPressed();
		}
	}
}
