// Stand-in for the food database's web API (search and nutrient report), which can't be had
// here: it searches its own small table of foods, with their nutrients per 100 g.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class FoodDatabaseServer implements HttpHandler {

	/** Nutrient names and units, in the order of each food's values below. */
	private static final String[][] NUTRIENTS = { { "Water", "g" }, { "Energy", "kcal" }, { "Protein", "g" },
			{ "Total lipid (fat)", "g" }, { "Carbohydrate, by difference", "g" },
			{ "Fatty acids, total saturated", "g" }, { "Calcium, Ca", "mg" }, { "Iron, Fe", "mg" },
			{ "Sodium, Na", "mg" }, { "Vitamin C, total ascorbic acid", "mg" }, { "Cholesterol", "mg" } };

	/** ndbno, name, then the NUTRIENTS values per 100 g. */
	private static final String[][] FOODS = {
			{ "09003", "Apples, raw, with skin", "85.56", "52", "0.26", "0.17", "13.81", "0.028", "6", "0.12", "1", "4.6", "0" },
			{ "09040", "Bananas, raw", "74.91", "89", "1.09", "0.33", "22.84", "0.112", "5", "0.26", "1", "8.7", "0" },
			{ "01123", "Egg, whole, raw, fresh", "76.15", "143", "12.56", "9.51", "0.72", "3.126", "56", "1.75", "142", "0", "372" },
			{ "01077", "Milk, whole, 3.25% milkfat", "88.13", "61", "3.15", "3.25", "4.80", "1.865", "113", "0.03", "43", "0", "10" },
			{ "20045", "Rice, white, long-grain, cooked", "68.44", "130", "2.69", "0.28", "28.17", "0.077", "10", "1.20", "1", "0", "0" },
			{ "05062", "Chicken, broiler, breast, meat only, raw", "74.76", "120", "22.50", "2.62", "0", "0.563", "5", "0.37", "45", "0", "73" } };

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = StandIns.params(exchange.getRequestURI().getRawQuery());
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/ndb/search")) {
			search(exchange, query);
		} else if (path.startsWith("/ndb/reports")) {
			report(exchange, query.get("ndbno"));
		} else {
			StandIns.reply(exchange, 404, "{}");
		}
	}

	/**
	 * Foods whose name holds every word of q, case-insensitively, sorted by name, max from offset;
	 * with none, an errors object and no list.
	 */
	private void search(HttpExchange exchange, Map<String, String> query) throws IOException {
		String q = query.containsKey("q") ? query.get("q") : "";
		List<String[]> found = new ArrayList<String[]>();
		for (String[] food : FOODS) {
			boolean all = true;
			for (String word : q.toLowerCase(Locale.US).trim().split("\\s+"))
				all &= food[1].toLowerCase(Locale.US).contains(word);
			if (all)
				found.add(food);
		}
		Collections.sort(found, new Comparator<String[]>() {
			@Override
			public int compare(String[] a, String[] b) {
				return a[1].compareToIgnoreCase(b[1]);
			}
		});
		if (found.isEmpty()) {
			StandIns.reply(exchange, 200, "{\"errors\":{\"error\":[{\"parameter\":\"q\",\"message\":\"No food matches " + q + "\"}]}}");
			return;
		}
		int offset = query.containsKey("offset") ? Integer.parseInt(query.get("offset")) : 0;
		int max = query.containsKey("max") ? Integer.parseInt(query.get("max")) : 50;
		JsonArray items = new JsonArray();
		for (int i = offset; i < found.size() && i < offset + max; i++) {
			JsonObject item = new JsonObject();
			item.addProperty("offset", i);
			item.addProperty("name", found.get(i)[1]);
			item.addProperty("ndbno", found.get(i)[0]);
			items.add(item);
		}
		JsonObject list = new JsonObject();
		list.addProperty("q", q);
		list.addProperty("total", found.size());
		list.add("item", items);
		JsonObject answer = new JsonObject();
		answer.add("list", list);
		StandIns.reply(exchange, 200, answer.toString());
	}

	private void report(HttpExchange exchange, String ndbno) throws IOException {
		for (String[] food : FOODS) {
			if (food[0].equals(ndbno)) {
				JsonArray nutrients = new JsonArray();
				for (int i = 0; i < NUTRIENTS.length; i++) {
					JsonObject nutrient = new JsonObject();
					nutrient.addProperty("name", NUTRIENTS[i][0]);
					nutrient.addProperty("unit", NUTRIENTS[i][1]);
					nutrient.addProperty("value", food[i + 2]);
					nutrients.add(nutrient);
				}
				JsonObject report = new JsonObject();
				JsonObject body = new JsonObject();
				body.addProperty("ndbno", ndbno);
				body.addProperty("name", food[1]);
				body.add("nutrients", nutrients);
				report.add("food", body);
				JsonObject answer = new JsonObject();
				answer.add("report", report);
				StandIns.reply(exchange, 200, answer.toString());
				return;
			}
		}
		StandIns.reply(exchange, 404, "{\"errors\":{\"error\":[{\"message\":\"No food with ndbno " + ndbno + "\"}]}}");
	}
}
