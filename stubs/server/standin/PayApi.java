/*
 * Stand-in for the channel pay API (payhost in assets/config/data): an in-memory list of paid,
 * unconsumed orders. None is open unless a test or script adds one with addOrder (unpaid by
 * default). GET /queryInventory?userId= lists the user's open orders; GET /consume?orderId=
 * removes one ({"code":1} if it is not open).
 */
package standin;

import java.util.ArrayList;
import java.util.List;

public class PayApi {

    /** Open orders: {userId, productCode, orderId}. */
    private static final List<String[]> ORDERS = new ArrayList<>();

    public static synchronized void addOrder(String userId, String productCode, String orderId) {
        ORDERS.add(new String[]{userId, productCode, orderId});
    }

    public static synchronized boolean isOpen(String orderId) {
        for (String[] o : ORDERS) {
            if (o[2].equals(orderId)) return true;
        }
        return false;
    }

    public static void register(StandInServer s) {
        s.route("/queryInventory", r -> {
            StringBuilder data = new StringBuilder();
            synchronized (PayApi.class) {
                for (String[] o : ORDERS) {
                    if (!o[0].equals(r.params.get("userId"))) continue;
                    data.append(data.length() == 0 ? "" : ",")
                            .append("{\"productCode\":").append(quote(o[1])).append(",\"orderId\":").append(quote(o[2])).append('}');
                }
            }
            r.json(200, "{\"code\":0,\"data\":[" + data + "]}");
        });
        s.route("/consume", r -> {
            String[] order = null;
            synchronized (PayApi.class) {
                for (String[] o : ORDERS) {
                    if (o[2].equals(r.params.get("orderId"))) order = o;
                }
            }
            r.json(200, order != null ? "{\"code\":0}" : "{\"code\":1}");
            // removed once answered, so whoever waits for the order to close sees the whole exchange done
            synchronized (PayApi.class) {
                ORDERS.remove(order);
            }
        });
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
