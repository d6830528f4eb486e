package com.priravan.common.task;

public enum TaskState {
	PENDING, RUNNING, FINISHED, CANCELLED
}
