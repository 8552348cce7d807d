/*
 * Serves as the start menu. A button press spins the pressed view one full turn, and only when the
 * spin ends does exec_animation open the kaleidoscope or fractal screen matching the view's id.
 * test_dump writes the database contents out through DBHandle.
 */
package garronex.belle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import garronex.belle.fractal.fractal_activity;
import garronex.belle.kaleidoscope.DBHandle;
import garronex.belle.kaleidoscope.symmetry_activity;

public class belle_activity extends Activity implements interface_animation {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.belle_activity_main);

		initProcess();
	}

	@Override
	public void onResume() {
		super.onResume();
		execProcess();
	}

	@Override
	public void onPause() {
		super.onPause();
		// endProcess can run up to three times in one teardown (pause, stop, destroy), so anything
		// added to it must cope with repeated calls.
		endProcess();
	}

	@Override
	public void onStop() {
		super.onStop();
		endProcess();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		endProcess();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			// Back closes this screen directly instead of passing the key on to the superclass.
			ret = false;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	private void initProcess() {

	}

	private void execProcess() {

	}

	private void endProcess() {

	}

	/*
	 * handle は アニメーション終了後に実行する処理。
	 * target は handle を実行するときの ボタン。
	 * The end listener uses the ones passed to this call, so a second press before the first
	 * animation ends does not change which handler and button the earlier end uses.
	 */
	private void animateRotation (final View target, final interface_animation handle ) {
		// ObjectAnimator needs API level 11; on older systems the handler runs at once with no
		// rotation, so navigation still works.
		if (Build.VERSION.SDK_INT >= 11) {
			ObjectAnimator anim = ObjectAnimator.ofFloat(target, "rotation", 0, 360);
			anim.setDuration(1000);
			anim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					handle.exec_animation(target);
				}
			});

			anim.start();

		} else {
			handle.exec_animation(target);
		}
	}

	public void animation_button_push(View view) {
		animateRotation(view, this);			//  ← 次のアクティビティの始まり。
	}

	@Override
	public void exec_animation(View target) {

		int id = target.getId();

		// A view with any other id starts nothing.
		if (id == R.id.go_kaleidoscope) {
			Intent it = new Intent(this, symmetry_activity.class);
			startActivity(it);
		} else if (id == R.id.go_fractal) {
			Intent it2 = new Intent(this, fractal_activity.class);
			startActivity(it2);
		}
	}

// テストメニューからダンプ
	public void test_dump (View v ) {
		DBHandle db = new DBHandle(this);
		db.open();
		db.dump();
		db.close();
	}
}
