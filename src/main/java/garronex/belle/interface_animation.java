package garronex.belle;

import android.view.View;

/**
 * The activity passes itself as the handler, so its exec_animation runs after the rotation ends.
 */
public interface interface_animation {

	/*
	 * リスナーインターフェース
	 * リスナーパターンは２つのクラスが協調。
	 * ・イベントの発生者側
	 * ・イベントの受信者側
	 * ２つの役者をつなぎとめているのがリスナ。
	 *
	 * アニメーションの終了イベントを Activity の次の動作として取り出す（トラップする）にも
	 * リスナを使うことができる。
	 *
	 * インターフェースクラスを作って、その機能を実装することで リスナを作る。
	 */

	public abstract void exec_animation(View target);
}
