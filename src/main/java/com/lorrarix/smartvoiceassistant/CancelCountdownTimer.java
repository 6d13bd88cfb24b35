/*
 * Runs a held voice command once its countdown ends and then closes the cancel dialog. Ticks do
 * nothing, so the command is stopped only by cancelling the timer before it ends.
 */
package com.lorrarix.smartvoiceassistant;

import android.os.CountDownTimer;

class CancelCountdownTimer extends CountDownTimer {
	final ActionRecord command;
	final CommandExecutor executor;

	CancelCountdownTimer(CommandExecutor executor, long millisInFuture,
			long countDownInterval, ActionRecord command) {
		super(millisInFuture, countDownInterval);
		this.executor = executor;
		this.command = command;
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}

	@Override
	public void onFinish() {
		executor.executeCommand(command);
		DialogCancelAndConfirm.finishDialog();
	}
}
