package cn.mellelio.views.connectdialog;

//Check online task work for circle view UI  
//1 is used for checkonline no result
//2 is checkonline got result and start animator to full progress
//3 是播放全进度动画
enum TASK_DOING_STATE {
	/**
	 * STATE_FAILURE fills the ring like success but fires no end listener.
	 */
	STATE_DOING, STATE_SUCCESS,STATE_FAILURE
}
