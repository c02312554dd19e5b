package com.ixsavio.timedata.tasks;

/**
 *	Asenkron işlemde işlem sonucu iletmek amacıyla kullanılan interface.
 *
 */
public interface ITaskClient {
	//Asenkron işlemin sonunda kullanılır.
	public void onServicePostExecute(Boolean isSuccess, Boolean isCancelled,
			String taskName, String message, Object resultObject);
}
