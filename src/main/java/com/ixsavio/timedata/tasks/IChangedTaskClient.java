package com.ixsavio.timedata.tasks;

/**
 *	Asenkron işlemde değişimleri iletmek amacıyla kullanılan interface.
 *
 */
public interface IChangedTaskClient {
	//Bir exception oluştuğunda çağırılmaktadır.
	public void onExceptionFromTask(String errorType, int errorId, String message);
	//Asenkron işlemde ilerleme olduğunda çağırılır.
	public void onProgressUpdate(int progress, String message);
}
