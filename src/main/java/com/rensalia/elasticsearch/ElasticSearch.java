package com.rensalia.elasticsearch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import net.sf.json.util.JSONUtils;

import org.apache.log4j.Logger;

public class ElasticSearch {

	public static final String GET = "GET";
	public static final String POST = "POST";
	public static final String HEAD = "HEAD";
	public static final String DELETE = "DELETE";
	public static final String SEARCH = "_search";
	public static final String COUNT = "_count";
	public static final String ALL = "_all";
	public static final String BULK = "_bulk";
	public static final String MAPPING = "_mapping";
	public static final String UPDATE = "_update";
	public static final String REFRESH = "_refresh";
	public static final String EMPTY = "";
	public static final String UPDATEBYQUERY = "_update_by_query?conflicts=proceed";
	public String elasticUrl;

	public static Logger log = Logger.getLogger(ElasticSearch.class);

	public ElasticSearch() {
		this.elasticUrl = System.getProperty("ELASTIC_URL") == null ? "http://localhost:9200/"
				: System.getProperty("ELASTIC_URL");
	}

	public ElasticSearch(String elasticUrl) {
		this.elasticUrl = elasticUrl;
	}

	public String getElasticUrl() {
		return this.elasticUrl;
	}

	public void setElasticUrl(String elasticUrl) {
		this.elasticUrl = elasticUrl;
	}

	private String getRequestUrl(String indexName) {
		return elasticUrl + "/" + indexName + "/";
	}

	private String getRequestUrl(String indexName, String typeName) {
		return this.elasticUrl + "/" + indexName + "/" + typeName + "/";
	}

	private String getRequestUrl(String indexName, String typeName, String id) {
		return getRequestUrl(indexName, typeName) + id;
	}

	/**
	 * Generate the URL for rest call for paging
	 * 
	 * @param indexName
	 *            - Specifies Index of the document. i.e DocumentCollection
	 * @param typeName
	 *            - Specifies Type of the document. i.e DocumentFile
	 * @from number - Starting from Number to display
	 * @size number - Number of records
	 * @return REST API URL string
	 */
	private String getRequestUrl(String indexName, String typeName, int from, int size) {
		return this.elasticUrl + "/" + indexName + "/" + typeName + "/" + SEARCH + "?from=" + from + "&size=" + size;
	}

	/**
	 * Generic Method to Send over HTTP
	 * 
	 * @param url
	 *            - Specifies REST API of the Elastic search
	 * @param input
	 *            - Specifies the Payload, only sent for POST
	 * @param method
	 *            - Specifies the HTTP method i.e GET, POST or DELETE
	 * @return response body
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	private String httpRequest(String url, String input, String method) throws MalformedURLException, IOException {
		HttpURLConnection httpConn = (HttpURLConnection) new URL(url).openConnection();
		httpConn.setRequestProperty("Accept", "application/json");
		httpConn.setRequestProperty("Content-Type", "application/json");
		httpConn.setRequestProperty("Connection", "keep-alive");

		httpConn.setRequestMethod(method);
		httpConn.setDoOutput(true);

		if (method.equalsIgnoreCase(POST)) {
			httpConn.setDoInput(true);
			OutputStreamWriter wr = new OutputStreamWriter(httpConn.getOutputStream(), StandardCharsets.UTF_8);
			wr.write(input);
			wr.flush();
			wr.close();
		}

		StringBuilder stringBuilder = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), StandardCharsets.UTF_8));
		String line;
		while ((line = reader.readLine()) != null) {
			stringBuilder.append(line);
		}
		reader.close();

		return stringBuilder.toString();
	}

	/**
	 * Generic Method to fetch the HTTP status code of a HEAD request
	 * 
	 * @param url
	 *            - Specifies REST API of the Elastic search
	 * @return HTTP status code
	 * @throws Exception
	 */
	public static int httpRequestStatusCode(String url) throws Exception {
		HttpURLConnection httpConn = (HttpURLConnection) new URL(url).openConnection();
		httpConn.setRequestProperty("Accept", "application/json");
		httpConn.setRequestProperty("Content-Type", "application/json");
		httpConn.setRequestProperty("Connection", "keep-alive");
		httpConn.setRequestMethod(ElasticSearch.HEAD);
		httpConn.setDoOutput(true);
		httpConn.connect();
		return httpConn.getResponseCode();
	}

	/**
	 * Creates the Index in Elastic Search
	 * 
	 * @param indexName
	 *            - unique name of the index to be created
	 * @throws Exception
	 */
	public String createIndex(String indexName) throws Exception {
		String url = getRequestUrl(indexName);
		return httpRequest(url, EMPTY, POST);
	}

	/**
	 * Refreshes the Index in Elastic Search
	 * 
	 * @param indexName
	 *            - name of the index to be Refresh
	 * @throws Exception
	 */
	public String refreshIndex(String indexName) throws Exception {
		String url = getRequestUrl(indexName) + "/" + REFRESH;
		return httpRequest(url, EMPTY, POST);
	}

	/**
	 * Pass JSON Data which is extracted from Document with users constants
	 * 
	 * @param indexName
	 *            - Specifies Index of the document. i.e DocumentCollection
	 * @param typeName
	 *            - Specifies Type of the document. i.e DocumentFile
	 * @param jsonData
	 *            - Specifies the Json Data extracted from document
	 * @param id
	 *            - unique ID -- to match store the records in Elastic search
	 * @return REST API Response
	 * @throws Exception
	 */
	public String indexRecord(String indexName, String typeName, String jsonData, String id) throws Exception {
		String url = getRequestUrl(indexName, typeName, id) + "?refresh=true";
		log.info("indexRecord(String indexName, String typeName, String jsonData,String id).url:" + url);
		return httpRequest(url, jsonData, POST);
	}

	/**
	 * Pass JSON Data which is extracted from Document with system generated
	 * constants
	 * 
	 * @param indexName
	 *            - Specifies Index of the document. i.e DocumentCollection
	 * @param typeName
	 *            - Specifies Type of the document. i.e DocumentFile
	 * @param jsonData
	 *            - Specifies the Json Data extracted from document
	 * 
	 * @return REST API Response
	 * @throws Exception
	 */
	public String indexRecord(String indexName, String typeName, String jsonData) throws Exception {
		String url = getRequestUrl(indexName, typeName) + "?refresh=true";
		log.info("indexRecord(String indexName, String typeName, String jsonData).url:" + url);
		return httpRequest(url, jsonData, POST);

	}

	/**
	 * Pass JSON Data of the document for Indexing with users constants in on the
	 * fly
	 * 
	 * @param indexName
	 *            - Specifies Index of the document. i.e DocumentCollection
	 * @param typeName
	 *            - Specifies Type of the document. i.e DocumentFile
	 * @param jsonData
	 *            - Specifies the Json Data extracted from document
	 * @param id
	 *            - unique ID -- to match store the records in Elastic search
	 * @param refresh
	 *            - refresh the index
	 * @return REST API Response
	 * @throws Exception
	 */
	public String indexRecord(String indexName, String typeName, String jsonData, String id, boolean refresh) throws Exception {
		String url = getRequestUrl(indexName, typeName, id) + "?refresh=" + refresh;
		log.info("indexRecord(String indexName, String typeName, String jsonData,String id).url:" + url);

		return httpRequest(url, jsonData, POST);
	}

	/**
	 * Pass JSON Data of the document for Indexing with system generated
	 * constants in on the fly
	 * 
	 * @param indexName
	 *            - Specifies Index of the document. i.e DocumentCollection
	 * @param typeName
	 *            - Specifies Type of the document. i.e DocumentFile
	 * @param jsonData
	 *            - Specifies the Json Data extracted from document
	 * @param refresh
	 *            - refresh the index
	 * @return REST API Response
	 * @throws Exception
	 */
	public String indexRecord(String indexName, String typeName, String jsonData, boolean refresh) throws Exception {
		String url = getRequestUrl(indexName, typeName) + "?refresh=" + refresh;
		log.info("indexRecord(String indexName, String typeName, String jsonData).url:" + url);
		return httpRequest(url, jsonData, POST);
	}

	/**
	 * The following method adds Mapping to existing type with the given Index
	 * name
	 * 
	 * @param indexName
	 *            - Specifies Index of the document. i.e DocumentCollection
	 * @param typeName
	 *            - Specifies Type of the document. i.e DocumentFile
	 * @param mappingData
	 *            - mapping information about type
	 * @return REST API Response
	 * @throws Exception
	 */
	public String addMapping(String indexName, String typeName, String mappingData) throws Exception {
		String url = getRequestUrl(indexName) + "/" + MAPPING + "/" + typeName;
		return httpRequest(url, mappingData, POST);
	}

	/**
	 * Used to add the bulk numbers of records in Index with given type. This will
	 * pass the collection of records as JSON Bulk
	 * 
	 * @param bulkJson
	 *            - Specifies the Bulk Json Data extracted from collection of
	 *            documents
	 * @return REST API Response
	 * @throws Exception
	 */
	public String bulkIndexRecord(String bulkJson) throws Exception {
		String url = getElasticUrl() + "/" + BULK;
		return httpRequest(url, bulkJson, POST);
	}

	/**
	 * Used to retrieve the type which the keyword exist
	 * 
	 * @param indexName
	 *            - Specifies Index of the document. i.e DocumentCollection
	 * @param keyWord
	 *            - Indicate string which is used to match the data
	 * @return REST API Response
	 * @throws Exception
	 */
	public String getAllTypesByKeyword(String indexName, String keyWord) throws Exception {
		String url = getRequestUrl(indexName) + SEARCH;
		String query = "{\"query\": {\"match_phrase\" : {\"_all\" : " + JSONUtils.quote(keyWord)
				+ "}},  \"aggs\" : {\"_all\" : {\"terms\" : {\"field\" : \"_type\", \"exclude\" : \"metadata\", \"size\":99999, \"order\" : {\"_count\" : \"asc\" }}}},"
				+ "\"_source\" : {\"include\": [ \"_all\" ],\"exclude\" : [\"attributes\"]}}";
		return httpRequest(url, query, POST);
	}

	/**
	 * Used to retrieve the type which the keyword exist for the given field
	 * 
	 * @param indexName
	 *            - Specifies Index of the document. i.e DocumentCollection
	 * @param keyWord
	 *            - Indicate string which is used to match the data
	 * @param fieldName
	 *            - Name of the field to do additional filter
	 * @param fieldValue
	 *            - Name of the field value to do additional filter
	 * @return REST API Response
	 * @throws Exception
	 */
	public String getAllTypesByKeywordAndAdditionalField(String indexName, String keyWord, String fieldName,
			String fieldValue) throws Exception {
		String url = getRequestUrl(indexName) + SEARCH;
		String query = "{\"size\": 0,\"query\":{\"bool\":{\"must\":[" + "{\"match_phrase\":{\"_all\":" + JSONUtils.quote(keyWord)
				+ "}}," + " {\"match\":{\"" + fieldName + "\":" + JSONUtils.quote(fieldValue) + "}}" + "]}},"
				+ "\"aggs\": {\"_all\": {\"terms\": {\"field\": \"_type\",\"exclude\": \"metadata\",\"size\": 99999,\"order\": "
				+ "{\"_count\": \"asc\"}}}},\"_source\": {\"include\": [\"_all\"]," + "\"exclude\": [\"attributes\"]}}";
		return httpRequest(url, query, POST);
	}

	/**
	 * The following method retrieves the type which the keyword exist for the
	 * given field
	 * 
	 * @param indexName
	 *            - Specifies Index of the document. i.e DocumentCollection
	 * @param keyWord
	 *            - Indicate string which is used to match the data
	 * @param fieldName
	 *            - Name of the field to do additional filter
	 * @param fieldValue
	 *            - Name of the field value to do additional filter
	 * @param rangeField
	 *            - Name of the range field
	 * @param rangeValue
	 *            - Value of the range field
	 * @param rangeType
	 *            - Type of the range field i.e gte, lte, ...
	 * @return REST API Response
	 * @throws Exception
	 */
	public String getAllTypesByKeywordWithAdditionalFieldAndRange(String indexName, String keyWord, String fieldName,
			String fieldValue, String rangeField, String rangeValue, String rangeType) throws Exception {
		String url = getRequestUrl(indexName) + SEARCH;
		String query = "{\"size\": 0," + "\"query\":{\"bool\":{\"must\":["
				+ "{\"match_phrase\":{\"_all\":" + JSONUtils.quote(keyWord) + "}}, " 
				+ "{\"match\":{\"" + fieldName + "\":" + JSONUtils.quote(fieldValue) + "}}," 
				+ "{\"range\":{\"" + rangeField + "\":{\"" + rangeType + "\": " + JSONUtils.quote(rangeValue) + "}}}" + "]}},"
				+ "\"aggs\": {\"_all\": {\"terms\": {\"field\": \"_type\",\"exclude\": \"metadata\",\"size\": 99999,\"order\": "
				+ "{\"_count\": \"asc\"}}}}," + "\"_source\": {\"include\": [\"_all\"],\"exclude\": [\"attributes\"]}}";
		return httpRequest(url, query, POST);
	}

	/**
	 * Used to Fetch all the Type of the given Index Name
	 * 
	 * @param indexName
	 *            - Specifies Index of the document. i.e DocumentCollection
	 * @return REST API Response
	 * @throws Exception
	 */
	public String getAllTypes(String indexName) throws Exception {
		String url = getRequestUrl(indexName) + SEARCH;
		String query = "{\"query\": {\"match_all\" : {}},  \"aggs\" : {\"_all\" : {\"terms\" : {\"field\" : \"_type\", \"exclude\" : \"metadata\", \"size\":99999, \"order\" : {\"_term\" : \"asc\" }}}}}";
		return httpRequest(url, query, POST);
	}

	/**
	 * Pass the index Name , Type Name and the KeyWord to search the records
	 * which have the specified keyword
	 * 
	 * @param indexName
	 *            - Specifies Index of the document. i.e DocumentCollection
	 * @param typeName
	 *            - Specifies Type of the document. i.e DocumentFile
	 * @param keyWord
	 *            - Indicate string which is used to match the data
	 * @return REST API Response
	 * @throws Exception
	 */
	public String searchRecordsByType(String indexName, String typeName, String keyWord) throws Exception {
		String url = getRequestUrl(indexName, typeName) + SEARCH;
		String query = "{\"query\": {\"match_phrase\" : {\"_all\" : " + JSONUtils.quote(keyWord) + "}}}";
		return httpRequest(url, query, POST);
	}

	/**
	 * Pass the index Name , Type Name and the Query to search the records
	 * matching the query
	 * 
	 * @param indexName
	 *            - Specifies Index of the document. i.e DocumentCollection
	 * @param typeName
	 *            - Specifies Type of the document. i.e DocumentFile
	 * @param query
	 *            - generate Query which is used to match the data
	 * @return REST API Response
	 * @throws Exception
	 */
	public String searchRecordsByQuery(String indexName, String typeName, String query) throws Exception {
		String url = getRequestUrl(indexName, typeName) + SEARCH;
		return httpRequest(url, query, POST);

	}

	/**
	 * Pass the index Name , Type Name and the KeyWord to search a page of records
	 * which have the specified keyword
	 * 
	 * @param indexName
	 *            - Specifies Index of the document. i.e DocumentCollection
	 * @param typeName
	 *            - Specifies Type of the document. i.e DocumentFile
	 * @param keyWord
	 *            - Indicate string which is used to match the data
	 * @param from
	 *            - records from
	 * @param size
	 *            - number of records
	 * @return REST API Response
	 * @throws Exception
	 */
	public String searchRecordsByType(String indexName, String typeName, String keyWord, int from, int size)
			throws Exception {
		String url = getRequestUrl(indexName, typeName, from, size);
		String query = "{\"query\": {\"match_phrase\" : {\"_all\" : " + JSONUtils.quote(keyWord) + "}}}";
		return httpRequest(url, query, POST);
	}

	/**
	 * Pass the index Name and Type Name to fetch all records of the type
	 * 
	 * @param indexName
	 *            - Specifies Index of the document. i.e DocumentCollection
	 * @param typeName
	 *            - Specifies Type of the document. i.e DocumentFile
	 * @return REST API Response
	 * @throws Exception
	 */
	public String searchRecordsByType(String indexName, String typeName) throws Exception {
		String url = getRequestUrl(indexName, typeName) + SEARCH;
		String query = "{\"query\": {\"match_all\" : {}}}";
		return httpRequest(url, query, POST);
	}

	/**
	 * Pass the index Name and Type Name to fetch a page of records of the type
	 * 
	 * @param indexName
	 *            - Specifies Index of the document. i.e DocumentCollection
	 * @param typeName
	 *            - Specifies Type of the document. i.e DocumentFile
	 * @param from
	 *            - records from
	 * @param size
	 *            - number of records
	 * @return REST API Response
	 * @throws Exception
	 */
	public String searchRecordsByType(String indexName, String typeName, int from, int size) throws Exception {
		String url = getRequestUrl(indexName, typeName, from, size);
		String query = "{\"query\": {\"match_all\" : {}}}";
		return httpRequest(url, query, POST);
	}

	/**
	 * Fetches the mapping of the given type in the given index
	 * 
	 * @param indexName
	 *            - Specifies Index of the document. i.e DocumentCollection
	 * @param typeName
	 *            - Specifies Type of the document. i.e DocumentFile
	 * @return REST API Response
	 * @throws Exception
	 */
	public String getTypeMapping(String indexName, String typeName) throws Exception {
		String url = getRequestUrl(indexName) + "/" + MAPPING + "/" + typeName;
		return httpRequest(url, EMPTY, GET);
	}

	/**
	 * The following method retrieves the records based on the filter for range
	 * field value. It also orders the records in descending order
	 * 
	 * @param indexName
	 *            - Specifies Index of the document. i.e DocumentCollection
	 * @param typeName
	 *            - Specifies Type of the document. i.e DocumentFile
	 * @param keyWord
	 *            - Value to get field value
	 * @param fieldName
	 *            - Field name to doing range filter
	 * @param fromValue
	 *            - value used to do range
	 * @param toValue
	 *            - value used to do range
	 * @param from
	 *            - records from
	 * @param size
	 *            - number of records
	 * @return REST API Response
	 * @throws Exception
	 */
	public String searchRecordsByRange(String indexName, String typeName, String keyWord, String fieldName,
			String fromValue, String toValue, int from, int size) throws Exception {

		String url = getRequestUrl(indexName, typeName, from, size);

		String query = "{\"sort\" :  " + "{ \"" + fieldName + "\" : {\"order\" : \"desc\"}}, " 
				+ "\"query\": {\"bool\": { \"must\": [ " 
				+ "{\"wildcard\": {\"_all\" : " + JSONUtils.quote("*" + keyWord.toLowerCase() + "*") + "}}," 
				+ "{\"range\" : {\"" + fieldName + "\" : { \"gte\" : " + JSONUtils.quote(fromValue) + ", \"lte\" : " + JSONUtils.quote(toValue) + " }}}" 
				+ "]}}}";

		log.info("searchRecordsByRange.query:" + query);

		return httpRequest(url, query, POST);

	}

	/**
	 * The following method retrieves the records based on the filter for range
	 * field value. It also orders the records in descending order
	 * 
	 * @param indexName
	 *            - Specifies Index of the document. i.e DocumentCollection
	 * @param typeName
	 *            - Specifies Type of the document. i.e DocumentFile
	 * @param keyWord
	 *            - Value to get field value
	 * @param fieldName
	 *            - Field name to doing range filter
	 * @param fromValue
	 *            - value used to do range
	 * @param toValue
	 *            - value used to do range
	 * @param from
	 *            - records from
	 * @param size
	 *            - number of records
	 * @param analyzer
	 *            - name of the analyzer
	 * @return REST API Response
	 * @throws Exception
	 */
	public String searchRecordsByRangeWithAnalyzer(String indexName, String typeName, String keyWord, String fieldName,
			String fromValue, String toValue, int from, int size, String analyzer) throws Exception {

		String url = getRequestUrl(indexName, typeName, from, size);

		String query = "{\"sort\" :  " + "{ \"" + fieldName + "\" : {\"order\" : \"desc\"}}, " 
				+ "\"query\": {\"bool\": { \"must\": [ " 
				+ "{\"match\": {\"_all\" : " + JSONUtils.quote("*" + keyWord.toLowerCase() + "*") + "}}," 
				+ "{\"range\" : {\"" + fieldName + "\" : { \"gte\" : " + JSONUtils.quote(fromValue) + ", \"lte\" : " + JSONUtils.quote(toValue) + " }}}"
				+ "]}}}";

		log.info("searchRecordsByRange.query:" + query);

		return httpRequest(url + "&analyzer=" + analyzer, query, POST);

	}

	/**
	 * The following method retrieves the last records based on the given indexName,
	 * typeName and field Name Return single record based on the descending order
	 * 
	 * @param indexName
	 *            - Specifies Index of the document. i.e DocumentCollection
	 * @param typeName
	 *            - Specifies Type of the document. i.e DocumentFile
	 * @param fieldName
	 *            - Field name to doing filter
	 * @return REST API Response
	 * @throws Exception
	 */
	public String getLastRecordBasedOnDateField(String indexName, String typeName, String fieldName) throws Exception {
		String url = getRequestUrl(indexName, typeName) + SEARCH;
		String query = "{\"query\": {\"match_all\": {}}," + "\"size\": 1," + "\"sort\": " + "[{\"" + fieldName
				+ "\": {\"order\": \"desc\"}}]" + "}";
		return httpRequest(url, query, POST);
	}

	/**
	 * The following method retrieves the first record based on the given indexName,
	 * typeName and field Name, sorted in the given order
	 * 
	 * @param indexName
	 *            - Specifies Index of the document. i.e DocumentCollection
	 * @param typeName
	 *            - Specifies Type of the document. i.e DocumentFile
	 * @param fieldName
	 *            - Field name to doing filter
	 * @param orderBy
	 *            - sort order i.e asc or desc
	 * @return REST API Response
	 * @throws Exception
	 */
	public String getLastRecordBasedOnDateFieldByOrder(String indexName, String typeName, String fieldName,
			String orderBy) throws Exception {
		String url = getRequestUrl(indexName, typeName) + SEARCH;
		String query = "{\"query\": {\"match_all\": {}}," + "\"size\": 1," + "\"sort\": " + "[{\"" + fieldName
				+ "\": {\"order\": \"" + orderBy + "\"}}]" + "}";
		return httpRequest(url, query, POST);
	}

	/**
	 * The following method retrieves the record based on the Id
	 * 
	 * @param indexName
	 *            - Specifies Index of the document. i.e DocumentCollection
	 * @param id
	 *            - id of the record
	 * @return REST API Response
	 * @throws Exception
	 */
	public String getRecordById(String indexName, String id) throws Exception {
		String url = getRequestUrl(indexName, ALL, id);
		return httpRequest(url, null, GET);
	}

	/**
	 * The following method retrieves the record based on the Index name, type name
	 * and Id
	 * 
	 * @param indexName
	 *            - Specifies Index of the document. i.e DocumentCollection
	 * @param typeName
	 *            - Specifies Type of the document. i.e DocumentFile
	 * @param id
	 *            - id of the record
	 * @return REST API Response
	 * @throws Exception
	 */
	public String getRecordByIndexTypeId(String indexName, String typeName, String id) throws Exception {
		String url = getRequestUrl(indexName, typeName, id);
		return httpRequest(url, null, GET);
	}

	/**
	 * The following method delete the record based on the Index name, type name and
	 * Id
	 * 
	 * @param indexName
	 *            - Specifies Index of the document. i.e DocumentCollection
	 * @param typeName
	 *            - Specifies Type of the document. i.e DocumentFile
	 * @param id
	 *            - id of the record
	 * @return REST API Response
	 * @throws Exception
	 */
	public String deleteRecordByIndexTypeId(String indexName, String typeName, String id) throws Exception {
		String url = getRequestUrl(indexName, typeName, id) + "?refresh=true";
		return httpRequest(url, null, DELETE);
	}

	/**
	 * The following method retrieves the record based on the filter for field and
	 * its value
	 * 
	 * @param indexName
	 *            - Specifies Index of the document. i.e DocumentCollection
	 * @param fieldName
	 *            - Field name of the document.
	 * @param fieldValue
	 *            - Value of the field
	 * @return REST API Response
	 * @throws Exception
	 */
	public String getRecordByColumnValue(String indexName, String fieldName, String fieldValue) throws Exception {
		// The value is one quoted phrase of the query, and the query is encoded for the URL.
		String url = getRequestUrl(indexName) + SEARCH + "?q=" + URLEncoder.encode(fieldName + ":" + JSONUtils.quote(fieldValue), "UTF-8");
		return httpRequest(url, null, GET);
	}

	/**
	 * Fetches the count of records in Elastic search of the given type.
	 * 
	 * @param indexName
	 *            - Specifies Index of the document. i.e DocumentCollection
	 * @param typeName
	 *            - Specifies Type of the document. i.e DocumentFile
	 * @return REST API Response
	 * @throws Exception
	 */
	public String getRecordsCountByTypeName(String indexName, String typeName) throws Exception {
		String url = getRequestUrl(indexName, typeName) + COUNT;
		return httpRequest(url, null, GET);
	}

	/**
	 * Fetches the count of records in Elastic search of the given type which
	 * have the specified keyword.
	 * 
	 * @param indexName
	 *            - Specifies Index of the document. i.e DocumentCollection
	 * @param typeName
	 *            - Specifies Type of the document. i.e DocumentFile
	 * @param keyWord
	 *            - Indicate string which is used to match the data
	 * @return REST API Response
	 * @throws Exception
	 */
	public String getSearchCount(String indexName, String typeName, String keyWord) throws Exception {
		String url = getRequestUrl(indexName, typeName) + COUNT;
		String query = "{\"query\": {\"match_phrase\" : {\"_all\" : " + JSONUtils.quote(keyWord) + "}}}";
		return httpRequest(url, query, POST);
	}

	/**
	 * The following method updates the document with the given id in Elastic search
	 * for the given index and type
	 * 
	 * @param indexName
	 *            - Specifies Index of the document. i.e DocumentCollection
	 * @param typeName
	 *            - Specifies Type of the document. i.e DocumentFile
	 * @param jsonData
	 *            - JSON data to perform updates
	 * @param id
	 *            - id of the document to be updated in Elastic search
	 * @return REST API Response
	 * @throws Exception
	 */

	public String updateDocumentsById(String indexName, String typeName, String id, String jsonData) throws Exception {
		String url = getRequestUrl(indexName, typeName, id) + "/" + UPDATE + "?refresh=true";

		jsonData = "{\"doc\" : " + jsonData + "}";
		System.out.println("Json Data " + jsonData);
		return httpRequest(url, jsonData, POST);
	}

	/**
	 * The following method sets the given field value on all the documents
	 * in Elastic search for the given index and type
	 * 
	 * @param indexName
	 *            - Specifies Index of the document. i.e DocumentCollection
	 * @param typeName
	 *            - Specifies Type of the document. i.e DocumentFile
	 * @param fieldName
	 *            - Field name to do update
	 * @param fieldValue
	 *            - Field value to do update
	 * @return REST API Response
	 * @throws Exception
	 */
	public String updateAllRecordsByField(String indexName, String typeName, String fieldName, String fieldValue)
			throws Exception {

		String url = getRequestUrl(indexName, typeName) + UPDATEBYQUERY + "&refresh=true";

		// The field and its value are script parameters, not script code.
		String query = "{\"script\" : { \"inline\": \"ctx._source[field] = value\", \"params\": {\"field\": " + JSONUtils.quote(fieldName)
				+ ", \"value\": " + JSONUtils.quote(fieldValue) + "}},\"query\": {" + "\"term\" : {\"_type\" : \"" + typeName + "\"}" + "}" + "}";
		System.out.println("Query " + query);

		return httpRequest(url, query, POST);
	}

	/**
	 * The following method deletes the given index in Elastic search
	 * 
	 * @param indexName
	 *            - Specifies Index of the document. i.e DocumentCollection
	 * @return REST API Response
	 * @throws Exception
	 */
	public String deleteIndex(String indexName) throws Exception {
		String url = getRequestUrl(indexName);

		return httpRequest(url, null, DELETE);
	}

	/**
	 * The following method deletes the given type of the given index in
	 * Elastic search
	 * 
	 * @param indexName
	 *            - Specifies Index of the document. i.e DocumentCollection
	 * @param typeName
	 *            - Specifies Type of the document. i.e DocumentFile
	 * @return REST API Response
	 * @throws Exception
	 */
	public String deleteByIndexType(String indexName, String typeName) throws Exception {
		String url = getRequestUrl(indexName, typeName);
		// Joins a doubled slash after the configured URL, whatever its port
		url = url.replaceAll("([^:/])//", "$1/");

		url = url.substring(0, url.length() - 1);
		System.out.println("deleteByIndexType:url:" + url);

		return httpRequest(url, null, DELETE);
	}

	/**
	 * The following method check the index is exist on elasticsearch or not
	 * 
	 * @param indexName
	 *            - Specifies Index of the document. i.e DocumentCollection
	 * @return false if the index was not found, true otherwise
	 * @throws Exception
	 */
	public Boolean isElasticsearchIndexExist(String indexName) throws Exception {
		String url = getRequestUrl(indexName);

		Boolean isExist = true;
		int statusCode = ElasticSearch.httpRequestStatusCode(url);
		if (statusCode == 404) {
			isExist = false;
		}
		return isExist;
	}

	/**
	 * The following method check the type is exist on elasticsearch
	 * 
	 * @param indexName
	 *            - Specifies Index of the document. i.e DocumentCollection
	 * @param typeName
	 *            - Specifies Type of the document. i.e DocumentFile
	 * @return false if the type was not found, true otherwise
	 * @throws Exception
	 */
	public Boolean isElasticsearchTypeExist(String indexName, String typeName) throws Exception {
		String url = getRequestUrl(indexName, typeName);

		Boolean isExist = true;
		int statusCode = ElasticSearch.httpRequestStatusCode(url);
		if (statusCode == 400 || statusCode == 404) {
			isExist = false;
		}

		return isExist;
	}

	/**
	 * The following method check the document id is exist on elasticsearch
	 * 
	 * @param indexName
	 *            - Specifies Index of the document. i.e DocumentCollection
	 * @param typeName
	 *            - Specifies Type of the document. i.e DocumentFile
	 * @param id
	 *            - id of the document
	 * @return false if the document was not found, true otherwise
	 * @throws Exception
	 */
	public Boolean isElasticsearchIdExist(String indexName, String typeName, String id) throws Exception {
		String url = getRequestUrl(indexName, typeName, id);

		Boolean isExist = true;
		int statusCode = ElasticSearch.httpRequestStatusCode(url);
		if (statusCode == 404) {
			isExist = false;
		}

		return isExist;
	}

}
