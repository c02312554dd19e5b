package com.ixsavio.timedata.tasks;

/**
 *	Asenkron iþlemde iþlem sonucu iletmek amacýyla kullanýlan interface.
 *
 */
public interface ITaskClient {
	//Asenkron iþlemin sonunda kullanýlýr.
	public void onServicePostExecute(Boolean isSuccess, Boolean isCancelled,
			String taskName, String message, Object resultObject);
}
