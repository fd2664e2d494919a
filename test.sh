#!/usr/bin/env bash
# Makes sure Debian's PostgreSQL runs on localhost:5432 with the role and database "expimp",
# then runs the tests, or with the argument "example" the library's example.
set -euo pipefail
cd "$(dirname "$0")"

if ! ls /usr/lib/postgresql/*/bin/pg_ctl >/dev/null 2>&1; then
  apt-get update && DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql
fi
version=$(ls /usr/lib/postgresql | sort -V | tail -n 1)
if ! pg_lsclusters -h | grep -q "^$version main"; then
  pg_createcluster "$version" main
fi
if ! pg_lsclusters -h | grep -q "^$version main 5432 online"; then
  pg_ctlcluster "$version" main start
fi

psql_admin() { runuser -u postgres -- psql -v ON_ERROR_STOP=1 -tAc "$1"; }
if [ -z "$(psql_admin "select 1 from pg_roles where rolname = 'expimp'")" ]; then
  psql_admin "create role expimp login password 'expimp'"
fi
if [ -z "$(psql_admin "select 1 from pg_database where datname = 'expimp'")" ]; then
  psql_admin "create database expimp owner expimp"
fi

if [ "${1:-}" = example ]; then
  mvn -B -q compile org.apache.maven.plugins:maven-dependency-plugin:3.8.1:build-classpath \
    -Dmdep.outputFile=target/example.classpath
  exec java -cp "target/classes:$(cat target/example.classpath)" example/Example.java
fi
mvn -B test
