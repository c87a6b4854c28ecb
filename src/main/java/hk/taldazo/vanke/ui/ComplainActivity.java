/*
 * Shows the complaint screen by adding a DelayedChatFragment built with argument 1 on first
 * creation; after recreation the fragment manager restores the existing fragment, so no second one
 * is added.
 */
package hk.taldazo.vanke.ui;

import android.os.Bundle;

import hk.taldazo.vanke.R;

public class ComplainActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complain);
		
        if (savedInstanceState == null) {
        	DelayedChatFragment complainFragment = new DelayedChatFragment(1);
        	complainFragment.setFragTag("complainFragment");
            this.getSupportFragmentManager()
                     .beginTransaction()
                     .add(R.id.container, complainFragment)
                     .commit();
        }
	}
}
