/*
 * Part of the replacement of the app's backend: the Plant/* endpoints, from seed data.
 */
package backend;

import static backend.BackendServer.json;

public class PlantApi {
    private final Store store;

    public PlantApi(Store store) {
        this.store = store;
    }

    public void register(BackendServer server) {
        server.on("Plant/Index", this::index);
    }

    /** The plant library tab: categories {id, ks_name}; id goes to Plant/PlantList as ty_id. */
    Object index(Request r) {
        return json("status", 1, "list", store.seed.getJSONArray("categories"));
    }
}
