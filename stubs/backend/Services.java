package backend;

/**
 * Part of the backend stand-in: the operator's catalogue from data.json: the area tree
 * (area/areas).
 */
class Services {

	static void register(final Backend b) {
		b.route("GET", "area/areas", (call, out) -> out.add("areas", b.data.get("areas")));
	}
}
