package server;

import java.util.Map;

/**
 * Stand-in for the app's backend, which is not part of this project: one area of its paths (user,
 * shops, ...). Each area puts its paths into the route map; a route computes its reply from the
 * request and the store.
 */
public interface Area {

	/** Handles one request: returns a JSON object (sent as the reply) or a Call.Raw. */
	interface Route {
		Object handle(Call call) throws Exception;
	}

	void register(Map<String, Route> routes);
}
