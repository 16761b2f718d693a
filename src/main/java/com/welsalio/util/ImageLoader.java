/*
 * Keeps a single shared queue of Tasks keyed by string id. load stores the task and a TaskState
 * with state 1 and appends the id to keys, whose order the workers follow. The instance is built
 * at class initialization, and its constructor starts a Timer that runs PollTask every second,
 * first after one second; results are posted through the handler that getInstance creates when
 * none exists. cancel and clear lock tasks, then states.
 */
package com.welsalio.util;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

public final class ImageLoader {
	private static ImageLoader instance = new ImageLoader();
	static Handler handler;
	Map tasks;
	Map states;
	
	//task order를 보장해야하는 collection
	List keys;
	//<-- constructor
	private ImageLoader() {
		this.tasks = new ConcurrentHashMap();
		this.states = new HashMap();
		this.keys = Collections.synchronizedList(new ArrayList());
		//<-- instance가 생성됨과 동시에 polling을 시작한다.
		Timer timer = new Timer();
		long period = 1000L;
		timer.schedule(new PollTask(this), period, period);
	}
	//end constructor-->
	
	//asynchronize execution mode
	static ExecutionMode mode = ExecutionMode.MODE_SERIAL;

	public static ImageLoader getInstance() {
		if(handler == null) {
			handler = new MainHandler(instance);
		}
		return instance;
	}
	
	//mode change
	public static void setExecutionMode(ExecutionMode mode) {
		ImageLoader.mode = mode;
	}

	public final String load(String id, Task task) {
		this.tasks.put(id, task);
		TaskState state = new TaskState();
		state.state = 1;
		this.states.put(id, state);
		// Reusing an id replaces its task and state but adds the id to keys again.
		keys.add(id);

		return id;
	}

	public final void cancel(String id) {
		synchronized(this.tasks) {
			synchronized(this.states) {
				if(id != null) {
					this.tasks.remove(id);
					this.states.remove(id);
					this.keys.remove(id);
				}
			}
		}
	}

	public final TaskState getState(String id) {
		TaskState o = (TaskState)this.states.get(id);
		return o;
	}

	public final void clear() {
		synchronized (tasks) {
			synchronized (states) {
				tasks = new LinkedHashMap();
				states = new HashMap();
				keys = Collections.synchronizedList(new ArrayList());
			}
		}
	}
}
