/*
 * Single-method callback that is handed an SVProgressHUD instance through onDismiss.
 */
package cc.galnonor.boring.svprogresshud;

public interface OnDismissListener {

	public void onDismiss(SVProgressHUD svProgressHUD);

}
