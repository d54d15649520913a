/*
 * Offers a first-run hint that the user should open the preferences. Its layout comes from the
 * fragment annotation and fills a plain Dialog with a custom style. Cancel only dismisses it,
 * while OK dismisses it and opens the preferences screen through the host activity.
 */
package de.lorvara.app.home;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import de.lorvara.app.HomeActivity_;
import de.lorvara.app.R;
import de.lorvara.app.preferences.PreferencesFragment_;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.di_got_to_prefs)
public class GoToPrefsDialog extends DialogFragment {

	@ViewById
	public Button btOk, btCancel;
	@ViewById
	public TextView tvTitle, tvMessage;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){
		return new Dialog(getActivity(), R.style.CustomDialog);
	}
	
	@Click
	public void btOkClicked(){
		dismiss();
		((HomeActivity_) getActivity()).startWorkflow(new PreferencesFragment_());
	}
	
	@Click
	public void btCancelClicked(){
		dismiss();
	}
	
}
