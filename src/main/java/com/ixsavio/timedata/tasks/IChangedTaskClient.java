package com.ixsavio.timedata.tasks;

/**
 *	Asenkron iþlemde deðiþimleri iletmek amacýyla kullanýlan interface.
 *
 */
public interface IChangedTaskClient {
	//Bir exception oluþtuðunda çaðýrýlmaktadýr.
	public void onExceptionFromTask(String errorType, int errorId, String message);
	//Asenkron iþlemde ilerleme olduðunda çaðýrýlýr.
	public void onProgressUpdate(int progress, String message);
}
