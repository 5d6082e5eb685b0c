import com.jaltetra.db.access.TableManager;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.ws.rs.core.Response;

import org.json.JSONObject;

/**
 * Does a caller's part against the sample data of sample.sql: logs in, lists the views, reads a page
 * of a view, reads one customer with its orders, exports the page as CSV and logs out.
 */
public class Example {

	/**
	 * Needs a database loaded with sample.sql. The calls run in order because the session id from
	 * the login is needed by the logout.
	 */
	public static void main(String[] args) throws Exception {
		TableManager tableManager = TableManager.getInstance();

		Response login = tableManager.doLogin("user_name%ada,password%secret", "hscs", "users", "sessions");
		print("login", login);
		// The login entity is a JSON string, so session_id is read from it rather than from the
		// Response itself.
		String sessionId = new JSONObject(String.valueOf(login.getEntity())).getString("session_id");

		print("views", tableManager.getViews("hscs", ""));
		print("orders, page 1", tableManager.getViewData("viewid%2,page%1", "hscs"));
		print("customer c1 with its orders", tableManager.getViewById("hscs", "c1", "1"));

		// The entity is the name of a file the export wrote. downloadTempFile turns that name into
		// a path that can be read.
		Response csv = tableManager.getViewDataAsCSV("example", "schema%hscs,viewid%2,page%1");
		print("CSV export", csv);
		System.out.println(Files.readString(Path.of(tableManager.downloadTempFile(String.valueOf(csv.getEntity())))));

		print("logout", tableManager.logout("session_id%" + sessionId, "hscs", "sessions"));
	}

	private static void print(String title, Response response) {
		System.out.println("== " + title + " (" + response.getStatus() + ")");
		System.out.println(response.getEntity());
	}
}
