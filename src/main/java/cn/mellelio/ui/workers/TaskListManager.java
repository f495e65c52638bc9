/*
 * Holds an eagerly created shared instance with a map of progress tasks and a list of media items,
 * and empties both together.
 */
package cn.mellelio.ui.workers;

import cn.bralaro.core.progress.FileInformation;
import cn.mellelio.ui.model.BaseMediaItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TaskListManager {
	private static TaskListManager instance;

	static {
		instance = new TaskListManager();
	}

	private LinkedHashMap<String, FileInformation> progressTasks;

	private List<BaseMediaItem> taskList;

	public TaskListManager() {
		progressTasks = new LinkedHashMap<>();
		taskList = new ArrayList<BaseMediaItem>();
	}

	public static TaskListManager getInstance() {
		return instance;
	}

	/**
	 * Both are cleared only when progressTasks has entries, so a non-empty taskList on its own is
	 * left as it is. With notify, a task-added event with count 0 is posted, and any exception is
	 * swallowed.
	 */
	public synchronized void clearTasks(boolean notify) {
		try {
			if (progressTasks.size() > 0) {
				progressTasks.clear();
				taskList.clear();
				if (notify) {
					EventBus.getDefault().post(TobeSendListManagerEvent.createTaskAddedEvent(0));
				}
			}
		} catch (Exception e) {
		}
	}
}
