package com.gi.remoteconfig.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.animation.Animation;

import com.gi.remoteconfig.app.gui.AlertDialogFragment;
import com.gi.remoteconfig.app.gui.CustomDialogFragment;
import com.gi.remoteconfig.app.gui.action.ButtonAction;
import com.gi.remoteconfig.app.gui.action.DialogListeners;
import com.gi.remoteconfig.app.gui.action.DialogContent;
import com.gi.remoteconfig.app.gui.action.ViewAction;

import java.util.List;

/**
 * Base activity that defers dialog requests until it is resumed, because fragment transactions
 * after the state is saved would fail.
 */
public abstract class CustomFragmentActivity extends FragmentActivity  {

	/**
	 * pendingDialogId is replayed through handleDialogRequest; pendingDialog is replayed through
	 * showDialog.
	 */
	private Integer pendingDialogId, pendingDialog;

	private boolean resumed;
	private FragmentTransaction fragmentTransaction;
	protected DialogFragment dialogFragment;
	protected Context context;

	@Override
	protected void onResume() {
		// Set before the replays below so showDialogWhenResumed shows the dialog right away
		// instead of queuing it again.
		resumed = true;
		super.onResume();
		if (pendingDialog != null) {
			showDialog(pendingDialog);
			pendingDialog = null;
		}
		if (pendingDialogId != null) {
			showDialogWhenResumed(pendingDialogId);
			pendingDialogId = null;
		}
	}

	/**
	 * Only the last request made while paused is kept; earlier ones are overwritten.
	 */
	public void showDialogWhenResumed(int dialogId) {
		if (resumed) {
			handleDialogRequest(dialogId);
		} else {
			pendingDialogId = dialogId;
		}
	}


	/**
	 * Muestra un dialog con botones de texto de hasta 3 botones diferentes.
	 * @param dialogId int id del diálogo que se va a mostrar (sirve para mostrar mensajes diferentes según el diálogo).
	 * @param btnOneText Integer con el id del texto del primer botón a mostrar.
	 * @param btnOneListener OnClickListener con el callback del primer botón.
	 * @param btnTwoText Integer con el id del texto del segundo botón a mostrar.
	 * @param btnTwoListener OnClickListener con el callback del segundo botón.
	 * @param btnThreeText Integer con el id del texto del tercer botón a mostrar.
	 * @param btnThreeListener OnClickListener con el callback del tercer botón.
	 */
	public void showDialogWithResIds(Integer dialogId, Integer iconId,
			Integer title, Integer message,
			Integer btnOneText, DialogInterface.OnClickListener btnOneListener,
			Integer btnTwoText, DialogInterface.OnClickListener btnTwoListener,
			Integer btnThreeText, DialogInterface.OnClickListener btnThreeListener
			) {

		String titleStr = title != null ? context.getResources().getString(title) : null;
		String messageStr = message != null ? context.getResources().getString(message) : null;
		
		showDialogWithButtons(dialogId, iconId, titleStr, messageStr, btnOneText, btnOneListener, btnTwoText, btnTwoListener, btnThreeText, btnThreeListener);
	}

	/**
	 * Muestra un dialog con botones de texto de hasta 2 botones diferentes.
	 * @param dialogId int id del diálogo que se va a mostrar (sirve para mostrar mensajes diferentes según el diálogo).
	 * @param btnOneText Integer con el id del texto del primer botón a mostrar.
	 * @param btnOneListener OnClickListener con el callback del primer botón.
	 * @param btnTwoText Integer con el id del texto del segundo botón a mostrar.
	 * @param btnTwoListener OnClickListener con el callback del segundo botón.
	 */
	public void showDialog2(Integer dialogId, Integer iconId, String title, String message, Integer btnOneText, DialogInterface.OnClickListener btnOneListener, Integer btnTwoText, DialogInterface.OnClickListener btnTwoListener) {
		showDialogWithButtons(dialogId, iconId, title , message , btnOneText, btnOneListener, btnTwoText, btnTwoListener, null, null);

	}

	public void showDialogWithButtons(Integer dialogId, Integer iconId, String title, String message, Integer btnOneText, DialogInterface.OnClickListener btnOneListener, Integer btnTwoText, DialogInterface.OnClickListener btnTwoListener, Integer btnThreeText, DialogInterface.OnClickListener btnThreeListener) {
		
		// Any dialog already under the "dialog" tag is removed and committed first, so only one
		// dialog with that tag exists at a time.
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			fragmentTransaction.remove(prev);
			fragmentTransaction.commit();
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
		}
		// The transaction is added to the back stack, so back pops the dialog.
		fragmentTransaction.addToBackStack(null);

		// Create and show the dialog.
		dialogFragment = AlertDialogFragment.newInstance(context, dialogId, 
				iconId, 
				title, message, 
				btnOneText, btnOneListener, 
				btnTwoText, btnTwoListener, 
				btnThreeText, btnThreeListener
				);
		// These alert dialogs are never cancelable; the user must press a button.
		dialogFragment.setCancelable(false);

		dialogFragment.show(fragmentTransaction, "dialog");

	}

	
	/**
	 * Muestra un Dialog completo con los botones indicados.
	 * @param dialogId int id del diálogo que se va a mostrar (sirve para mostrar mensajes diferentes según el diálogo).
	 * @param buttons List de ButtonAction con los botones a mostrar.
	 * @param layoutId int con el id del layout del diálogo.
	 */
	public void showListDialog (int dialogId, List<ButtonAction> buttons, int layoutId) {
		// 0 means no title and a null cancel means no cancel animation.
		showListDialogFull(dialogId, 0, null, buttons, null, null, layoutId, null, false);
	}
	
	/**
	 * Muestra un Dialog completo con los botones e ítems indicados.
	 * @param dialogId int id del diálogo que se va a mostrar (sirve para mostrar mensajes diferentes según el diálogo).
	 * @param buttons List de ButtonAction con los botones a mostrar.
	 * @param items List de DialogContent o null si no quieres ítems en el listado.
	 * @param layoutId int con el id del layout del diálogo.
	 */
	public void showListDialogWithExtras (int dialogId, List<ButtonAction> buttons, List<DialogContent> items, int layoutId) {
		showListDialogFull(dialogId, 0, null, buttons, items, null, layoutId, null, false);
	}
	
	/**
	 * Muestra un Dialog completo. 
	 * @param dialogId int id del diálogo que se va a mostrar (sirve para mostrar mensajes diferentes según el diálogo).
	 * @param title int resId del string del Título o 0 si no quieres título.
	 * @param cancel Animation de cancelación o null.
	 * @param buttons List de ButtonAction con los botones a mostrar.
	 * @param items List de DialogContent o null si no quieres ítems en el listado.
	 * @param views List de ViewAction con las views adicionales.
	 * @param layoutId int con el id del layout del diálogo.
	 * @param callbacks DialogListeners con los callbacks asociados al Dialog.
	 * @param cancelable boolean Si es true el diálogo será cancelable. 
	 */
	public void showListDialogFull(int dialogId, int title, Animation cancel, List<ButtonAction> buttons, 
			List<DialogContent> items, List <ViewAction> views, int layoutId, DialogListeners callbacks, boolean cancelable) {

		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			fragmentTransaction.remove(prev);
			fragmentTransaction.commit();
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
		}
		fragmentTransaction.addToBackStack(null);

		// Create and show the dialog.
		dialogFragment = new CustomDialogFragment(context, dialogId, title, cancel, buttons, items, views, callbacks, layoutId);
		dialogFragment.setCancelable(cancelable);
		// Showing can throw after the state is saved; the exception is printed and the dialog is
		// just not shown.
		try {
			dialogFragment.show(fragmentTransaction, "dialog");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Oculta el diálogo si está visible.
	 */
	public void dismissDialog() {
		// A NullPointerException from dismissing is swallowed, so calling this with no visible
		// dialog is harmless.
		try {
			if (dialogFragment != null) {
				dialogFragment.dismiss();
			}
		} catch (NullPointerException e) {
			
		} catch (IllegalStateException e) {
			// From Android 9 onStop comes before onSaveInstanceState, so the removal can no
			// longer be committed there; the dialog itself is already closed.
		}
	}
	
	/**
	 * Oculta el diálogo si está visible.
	 * @param result int con el código de resultado del proceso.
	 */
	public void dismissDialogOnResult(int result) {
		// The result code is ignored; this only dismisses.
		dismissDialog();
	}

	/**
	 * Oculta el diálogo si está visible.
	 * @param error int con el código de error del proceso.
	 */
	public void dismissDialogOnError(int error) {
		dismissDialog();
	}

	/**
	 * super is not called, so the activity state is not saved; the dialog is dismissed and later
	 * requests are queued until onResume.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		dismissDialog();
		resumed = false;
	}

	public abstract boolean handleDialogRequest(int dialogId);

}
