#!/bin/sh
# Starts the Elasticsearch 2.4.0 node of ElasticsearchNode.java on 127.0.0.1:HTTP_PORT (default 9200),
# building the launcher first when needed. It runs in the foreground until stopped.
here="$(cd "$(dirname "$0")" && pwd)"
[ -d "$here/target/lib" ] || mvn -B -q -f "$here/pom.xml" package || exit 1
exec java -cp "$here/target/classes:$here/target/lib/*:$here/target/reindex/elasticsearch-2.4.0/modules/reindex/*" ElasticsearchNode "${1:-9200}"
