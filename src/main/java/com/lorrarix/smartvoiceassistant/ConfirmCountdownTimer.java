package com.lorrarix.smartvoiceassistant;

import android.os.CountDownTimer;
import android.util.Log;

/**
 * Times the confirm window for CommandExecutor.pendingCommand, checking awaitingConfirm on every
 * tick and at the end. If the flag is still set at the end, the command runs there; the dialog is
 * closed and confirmPending cleared either way.
 */
class ConfirmCountdownTimer extends CountDownTimer {
	final CommandExecutor executor;

	ConfirmCountdownTimer(CommandExecutor executor, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.executor = executor;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (CommandExecutor.awaitingConfirm == true) {
			Log.d("confirmDialog on tick", CommandExecutor.pendingCommand.getCommand()+" "+ CommandExecutor.awaitingConfirm);
			executor.executeCommand(CommandExecutor.pendingCommand);
			// Clearing awaitingConfirm keeps later ticks and onFinish from running the same
			// command again.
			CommandExecutor.awaitingConfirm = false;
			CommandExecutor.confirmPending = false;
			DialogCancelAndConfirm.finishDialog();
		}
	}

	@Override
	public void onFinish() {
		if (CommandExecutor.awaitingConfirm == true) {
			Log.d("confirmDialog on finish", CommandExecutor.pendingCommand.getCommand()+" "+ CommandExecutor.awaitingConfirm);
			executor.executeCommand (CommandExecutor.pendingCommand);
			CommandExecutor.awaitingConfirm = false;
		}
		DialogCancelAndConfirm.finishDialog();
		CommandExecutor.confirmPending = false;
	}
}
