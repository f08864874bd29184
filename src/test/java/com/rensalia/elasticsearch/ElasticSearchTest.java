/*
 * These tests run the ElasticSearch client against a live node and check each call's JSON reply.
 * createFixture builds the shared es-fixture index once per class, and the read-only tests depend
 * on no test writing to it. Tests that write first drop and recreate an index of their own through
 * freshIndex, so a rerun starts empty and the tests do not depend on run order. The static helpers
 * reduce a response string to one value per assertion: a hit total, comma-joined source names or
 * type:count buckets.
 */
package com.rensalia.elasticsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The client against the Elasticsearch 2.4 node at ELASTIC_URL (stubs/elasticsearch/start.sh).
 * The index es-fixture holds build 1 (alpha, passed, 10), build 2 (beta, failed, 20) and deploy 3
 * (gamma, passed, 30); tests that write use indices of their own.
 */
public class ElasticSearchTest {

	private static final String FIXTURE = "es-fixture";
	/**
	 * name is not_analyzed, so it is stored as one whole term. status is an analyzed string, so
	 * its terms are lowercased, which lets the term query for "failed" at 110 match.
	 */
	private static final String MAPPING = "{\"properties\":{\"name\":{\"type\":\"string\",\"index\":\"not_analyzed\"},"
			+ "\"status\":{\"type\":\"string\"},\"size\":{\"type\":\"integer\"},\"date\":{\"type\":\"date\"}}}";
	private static final ElasticSearch elasticSearch = new ElasticSearch();

	@BeforeClass
	public static void createFixture() throws Exception {
		freshIndex(FIXTURE);
		// Both types get the same MAPPING because Elasticsearch 2.x requires a field of one name
		// to be mapped alike across all types of an index.
		elasticSearch.addMapping(FIXTURE, "build", MAPPING);
		elasticSearch.addMapping(FIXTURE, "deploy", MAPPING);
		// The ids are given explicitly so the id lookups and existence checks can name them. Sizes
		// 10, 20 and 30 and the increasing dates give the range and date-order tests one distinct
		// answer each.
		elasticSearch.indexRecord(FIXTURE, "build", record("alpha", "passed", 10, "2026-01-01"), "1");
		elasticSearch.indexRecord(FIXTURE, "build", record("beta", "failed", 20, "2026-02-01"), "2");
		elasticSearch.indexRecord(FIXTURE, "deploy", record("gamma", "passed", 30, "2026-03-01"), "3");
	}

	/**
	 * The index is dropped first because Elasticsearch refuses to create an index that already
	 * exists.
	 */
	private static void freshIndex(String index) throws Exception {
		if (elasticSearch.isElasticsearchIndexExist(index)) {
			elasticSearch.deleteIndex(index);
		}
		elasticSearch.createIndex(index);
	}

	/**
	 * The JSON is concatenated without escaping, so name, status and date must hold no quote or
	 * backslash, and size goes in as a bare number; for example, ("alpha", "passed", 10, d) gives
	 * {"name":"alpha","status":"passed","size":10,"date":d}.
	 */
	private static String record(String name, String status, int size, String date) {
		return "{\"name\":\"" + name + "\",\"status\":\"" + status + "\",\"size\":" + size + ",\"date\":\"" + date + "\"}";
	}

	/**
	 * Returns only the page of hits the node sent back, while total reads hits.total, the count of
	 * all matches; the paging test at 111 relies on the difference.
	 */
	private static JSONArray hits(String response) {
		return new JSONObject(response).getJSONObject("hits").getJSONArray("hits");
	}

	private static int total(String response) {
		return new JSONObject(response).getJSONObject("hits").getInt("total");
	}

	/**
	 * Joins _source.name of each hit in response order, so an assertion checks both which records
	 * came back and their order; two hits alpha then beta give "alpha,beta", and no hits give "".
	 */
	private static String names(String response) {
		StringBuilder names = new StringBuilder();
		JSONArray hits = hits(response);
		for (int i = 0; i < hits.length(); i++) {
			names.append(i == 0 ? "" : ",").append(hits.getJSONObject(i).getJSONObject("_source").getString("name"));
		}
		return names.toString();
	}

	/**
	 * Reads the terms aggregation named _all as "key:doc_count" pairs in the node's order; two
	 * build documents and one deploy give "build:2,deploy:1".
	 */
	private static String buckets(String response) {
		StringBuilder buckets = new StringBuilder();
		JSONArray list = new JSONObject(response).getJSONObject("aggregations").getJSONObject("_all").getJSONArray("buckets");
		for (int i = 0; i < list.length(); i++) {
			buckets.append(i == 0 ? "" : ",").append(list.getJSONObject(i).getString("key")).append(':').append(list.getJSONObject(i).getInt("doc_count"));
		}
		return buckets.toString();
	}

	/**
	 * A get-by-id reply holds the document under a top-level _source rather than inside hits.
	 */
	private static JSONObject source(String response) {
		return new JSONObject(response).getJSONObject("_source");
	}

	@Test
	public void indexIsCreatedMappedRefreshedAndDeleted() throws Exception {
		// The leftover index is deleted here, not through freshIndex, because the test asserts
		// createIndex's own acknowledged reply.
		if (elasticSearch.isElasticsearchIndexExist("es-lifecycle")) {
			elasticSearch.deleteIndex("es-lifecycle");
		}
		assertTrue(new JSONObject(elasticSearch.createIndex("es-lifecycle")).getBoolean("acknowledged"));
		assertTrue(new JSONObject(elasticSearch.addMapping("es-lifecycle", "item", MAPPING)).getBoolean("acknowledged"));
		String mapping = elasticSearch.getTypeMapping("es-lifecycle", "item");
		// Reading the stored index setting of name proves the mapping was applied, not only
		// acknowledged.
		assertEquals("not_analyzed", new JSONObject(mapping).getJSONObject("es-lifecycle").getJSONObject("mappings").getJSONObject("item")
				.getJSONObject("properties").getJSONObject("name").getString("index"));
		// A failed count of 0 means every shard refreshed.
		assertEquals(0, new JSONObject(elasticSearch.refreshIndex("es-lifecycle")).getJSONObject("_shards").getInt("failed"));
		assertTrue(new JSONObject(elasticSearch.deleteIndex("es-lifecycle")).getBoolean("acknowledged"));
		assertFalse(elasticSearch.isElasticsearchIndexExist("es-lifecycle"));
	}

	@Test
	public void recordsAreIndexedOneByOneWithOrWithoutIdAndInBulk() throws Exception {
		freshIndex("es-records");
		// The four indexRecord overloads are checked only by the returned _id, or by created where
		// the node generates the id; what the boolean argument changes is not asserted.
		assertEquals("r1", new JSONObject(elasticSearch.indexRecord("es-records", "item", record("one", "new", 1, "2026-01-01"), "r1")).getString("_id"));
		assertTrue(new JSONObject(elasticSearch.indexRecord("es-records", "item", record("two", "new", 2, "2026-01-02"))).getBoolean("created"));
		assertEquals("r3", new JSONObject(elasticSearch.indexRecord("es-records", "item", record("three", "new", 3, "2026-01-03"), "r3", false)).getString("_id"));
		assertTrue(new JSONObject(elasticSearch.indexRecord("es-records", "item", record("four", "new", 4, "2026-01-04"), true)).getBoolean("created"));
		// The bulk body is newline-delimited, with an action line giving index, type and id
		// followed by the source line. Elasticsearch requires the body to end with a newline.
		String bulk = "{\"index\":{\"_index\":\"es-records\",\"_type\":\"item\",\"_id\":\"b1\"}}\n" + record("five", "new", 5, "2026-01-05") + "\n"
				+ "{\"index\":{\"_index\":\"es-records\",\"_type\":\"item\",\"_id\":\"b2\"}}\n" + record("six", "new", 6, "2026-01-06") + "\n";
		// A bulk reply can succeed while single items fail, so the errors flag is checked.
		assertFalse(new JSONObject(elasticSearch.bulkIndexRecord(bulk)).getBoolean("errors"));
		// The refresh makes the new documents visible to count: four indexed singly plus two in
		// bulk give 6.
		elasticSearch.refreshIndex("es-records");
		assertEquals(6, new JSONObject(elasticSearch.getRecordsCountByTypeName("es-records", "item")).getInt("count"));
	}

	@Test
	public void searchFindsRecordsByTypeKeywordQueryRangeAndPage() throws Exception {
		assertEquals(2, total(elasticSearch.searchRecordsByType(FIXTURE, "build")));
		assertEquals("alpha", names(elasticSearch.searchRecordsByType(FIXTURE, "build", "alpha")));
		assertEquals("beta", names(elasticSearch.searchRecordsByQuery(FIXTURE, "build", "{\"query\":{\"term\":{\"status\":\"failed\"}}}")));
		// With arguments 1 and 1 the total still counts both builds while hits holds one, so
		// paging limits hits but not the total.
		String page = elasticSearch.searchRecordsByType(FIXTURE, "build", 1, 1);
		assertEquals(2, total(page));
		assertEquals(1, hits(page).length());
		// The capitalised keyword still finds alpha because status is lowercased at index time;
		// size 5 to 15 keeps only alpha's 10.
		assertEquals("alpha", names(elasticSearch.searchRecordsByRange(FIXTURE, "build", "PASSED", "size", "5", "15", 0, 10)));
		assertEquals("alpha", names(elasticSearch.searchRecordsByRangeWithAnalyzer(FIXTURE, "build", "passed", "size", "5", "15", 0, 10, "standard")));
		// Without an order the later-dated build, beta, comes back; with "asc" the earlier one,
		// alpha, comes first.
		assertEquals("beta", names(elasticSearch.getLastRecordBasedOnDateField(FIXTURE, "build", "date")));
		assertEquals("alpha", names(elasticSearch.getLastRecordBasedOnDateFieldByOrder(FIXTURE, "build", "date", "asc")));
	}

	@Test
	public void typeAggregationsCountTheTypesOfTheMatchingRecords() throws Exception {
		assertEquals("build:2,deploy:1", buckets(elasticSearch.getAllTypes(FIXTURE)));
		// "passed" matches alpha and gamma, one per type. Adding name=gamma at 124 leaves only
		// deploy, and size gte 15 at 125 drops alpha's 10.
		assertEquals("build:1,deploy:1", buckets(elasticSearch.getAllTypesByKeyword(FIXTURE, "passed")));
		assertEquals("deploy:1", buckets(elasticSearch.getAllTypesByKeywordAndAdditionalField(FIXTURE, "passed", "name", "gamma")));
		assertEquals("deploy:1", buckets(elasticSearch.getAllTypesByKeywordWithAdditionalFieldAndRange(FIXTURE, "passed", "status", "passed", "size", "15", "gte")));
	}

	@Test
	public void recordsAreReadByIdAndColumnValueAndCounted() throws Exception {
		// No type is given, so the id is looked up across all types of the index.
		assertEquals("alpha", source(elasticSearch.getRecordById(FIXTURE, "1")).getString("name"));
		assertEquals("gamma", source(elasticSearch.getRecordByIndexTypeId(FIXTURE, "deploy", "3")).getString("name"));
		assertEquals("beta", names(elasticSearch.getRecordByColumnValue(FIXTURE, "name", "beta")));
		assertEquals(2, new JSONObject(elasticSearch.getRecordsCountByTypeName(FIXTURE, "build")).getInt("count"));
		assertEquals(1, new JSONObject(elasticSearch.getSearchCount(FIXTURE, "build", "passed")).getInt("count"));
	}

	@Test
	public void recordsAreUpdatedByIdAndAllByAField() throws Exception {
		freshIndex("es-updates");
		elasticSearch.indexRecord("es-updates", "job", record("first", "new", 1, "2026-01-01"), "1");
		elasticSearch.indexRecord("es-updates", "job", record("second", "new", 2, "2026-01-02"), "2");
		// Elasticsearch's get by id is realtime, so the updated status can be read back without a
		// refresh.
		elasticSearch.updateDocumentsById("es-updates", "job", "1", "{\"status\":\"done\"}");
		assertEquals("done", source(elasticSearch.getRecordByIndexTypeId("es-updates", "job", "1")).getString("status"));
		// Every job in the index gets the owner field, so updated is 2. The value holds an
		// apostrophe so the test shows it is stored unchanged.
		assertEquals(2, new JSONObject(elasticSearch.updateAllRecordsByField("es-updates", "job", "owner", "O'Neil")).getInt("updated"));
		assertEquals("O'Neil", source(elasticSearch.getRecordByIndexTypeId("es-updates", "job", "1")).getString("owner"));
		assertEquals("O'Neil", source(elasticSearch.getRecordByIndexTypeId("es-updates", "job", "2")).getString("owner"));
	}

	@Test
	public void keywordsAndValuesWithQuotesAndSpacesAreSearchedAsTheyAre() throws Exception {
		freshIndex("es-values");
		elasticSearch.indexRecord("es-values", "job", "{\"name\":\"John Smith\",\"note\":\"said \\\"hi\\\"\"}", "1");
		elasticSearch.indexRecord("es-values", "job", "{\"name\":\"John Doe\",\"note\":\"said bye\"}", "2");
		// The keyword carries quotes and a space, and only the first record must match although
		// both notes start with "said".
		assertEquals("John Smith", names(elasticSearch.searchRecordsByType("es-values", "job", "said \"hi\"")));
		// Both names share a first word, so one match shows the value is compared as a whole, not
		// word by word.
		assertEquals("John Smith", names(elasticSearch.getRecordByColumnValue("es-values", "name", "John Smith")));
	}

	@Test
	public void recordIsDeleted() throws Exception {
		freshIndex("es-deletes");
		elasticSearch.indexRecord("es-deletes", "job", record("gone", "new", 1, "2026-01-01"), "7");
		// found is true only if the document existed when the delete ran.
		assertTrue(new JSONObject(elasticSearch.deleteRecordByIndexTypeId("es-deletes", "job", "7")).getBoolean("found"));
		assertFalse(elasticSearch.isElasticsearchIdExist("es-deletes", "job", "7"));
	}

	@Test
	public void existenceChecksTellPresentFromAbsent() throws Exception {
		// Each check is paired with an absent case, so a method that always answered true would
		// fail.
		assertTrue(elasticSearch.isElasticsearchIndexExist(FIXTURE));
		assertFalse(elasticSearch.isElasticsearchIndexExist("es-no-such-index"));
		assertTrue(elasticSearch.isElasticsearchTypeExist(FIXTURE, "build"));
		assertFalse(elasticSearch.isElasticsearchTypeExist(FIXTURE, "nosuchtype"));
		assertTrue(elasticSearch.isElasticsearchIdExist(FIXTURE, "build", "1"));
		assertFalse(elasticSearch.isElasticsearchIdExist(FIXTURE, "build", "99"));
	}
}
