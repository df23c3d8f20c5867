package talk.engine;

import java.util.List;

/**
 * Implement a runnable, which shows a notification or removes contacts according
 * to its parameters.
 */
public class ListOrNameTask implements Runnable {

	private List list = null;
	private String name = null;

	public ListOrNameTask(List list) {
		this(list, null);
	}

	public ListOrNameTask(String name) {
		this(null, name);
	}

	public ListOrNameTask(List list, String name) {
        //contacts to remove, if not null
		this.list = list;
        //notification to show otherwise
		this.name = name;
	}

	public void run() {
		// A non-null list takes priority; the name is used only when the list is null.
		if (list != null)
			EngineHolder.engine.removeContacts(list);
		else
			EngineHolder.engine.showNotification(name);
	}
}
