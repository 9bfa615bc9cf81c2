/*
 * Registered TaskService whose create builds a new DefaultTaskScheduler on each call, so each
 * caller gets its own single thread.
 */
package com.caldetor.livechess.service.task;

import com.caldetor.chess.util.service.RegisterService;
import com.caldetor.chess.util.task.TaskScheduler;
import com.caldetor.chess.util.task.TaskService;

@RegisterService(TaskService.class)
public class DefaultTaskService implements TaskService
{

	@Override
	public TaskScheduler create(String description,boolean immediate)
	{
		return new DefaultTaskScheduler(description,immediate);
	}
}
