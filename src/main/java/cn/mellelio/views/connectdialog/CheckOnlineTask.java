/*
 * Drives a connect progress ring from a java.util.Timer thread: each tick adds 2 degrees to the
 * ScanProgressWheel's mConnectProgress, switches the wheel to a slower 300 ms period at 180
 * degrees while still waiting, and at 360 tells the listener, on the wheel's main handler, how the
 * attempt ended. The state field picks that outcome and is changed in place by the wheel when a
 * timer with the same period is reused.
 */
package cn.mellelio.views.connectdialog;

import cn.bralaro.core.ap.JoinApEvent;

import de.greenrobot.event.EventBus;

import java.util.TimerTask;

class CheckOnlineTask extends TimerTask{

	private long currentPeriod = 0;
	TASK_DOING_STATE state;
	final ScanProgressWheel wheel;
	
	public CheckOnlineTask(ScanProgressWheel wheel,TASK_DOING_STATE state, long period) {
		this.wheel = wheel;
		this.state = state;
		currentPeriod = period;
	}

	/**
	 * Posted rather than called directly, because run() executes on the timer thread. STATE_DOING
	 * at the end means a timeout and also posts a JoinApEvent; STATE_FAILURE reaches the default
	 * case and notifies nobody.
	 */
	private void handleEndListener() {
		wheel.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				switch (state) {
				case STATE_DOING:
					if (wheel.onConnectOrCreateStateChangeListener != null) {
						wheel.onConnectOrCreateStateChangeListener
								.connectTimeOut();
					}
					
					EventBus.getDefault().post(new JoinApEvent(false, false, 1));
					
					break;
				case STATE_SUCCESS:
					if (wheel.onConnectOrCreateStateChangeListener != null) {
						wheel.onConnectOrCreateStateChangeListener
								.connectSuccess();
					}
					break;
				default:
					break;
				}
			}
		});
	}

	public long getCurrentPeriod() {
		return currentPeriod;
	}

	@Override
	public void run() {
		
		if(wheel.mConnectProgress<wheel.mTotalProgress){
			wheel.mConnectProgress += 2;
			wheel.setProgress(wheel.mConnectProgress);
		}
		
		//Halfway through while still waiting: slow the progress down
		if(wheel.mConnectProgress==180&&state==TASK_DOING_STATE.STATE_DOING){
			// Checked under the wheel's lock: a tick that began before a cancel starts no timer
			synchronized (wheel) {
				if(wheel.task==this){
					wheel.startTimer(state,300);
				}
			}
		}
		
		//if timer task period has come to the end, cancel it
		if(wheel.mConnectProgress>=wheel.mTotalProgress){
			// Cancelling from inside run() lets this tick finish but schedules no further ones.
			handleEndListener();
			wheel.cancelTimer();
		}
	}

	public void setCurrentPeriod(long currentPeriod) {
		this.currentPeriod = currentPeriod;
	}

	public void setState(TASK_DOING_STATE state) {
		this.state = state;
	}
}
