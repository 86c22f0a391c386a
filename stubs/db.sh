#!/usr/bin/env bash
# Stand-in for the host platform's database server: installs PostgreSQL from Debian's packages if
# missing, starts a throwaway cluster as the postgres user on localhost at port LEAVE_PGPORT
# (default 55432), and loads a fresh database "leave": the platform's tables (stubs/platform.sql),
# then the module's own part (src/main/resources/leave.sql).
set -euo pipefail
cd "$(dirname "$0")/.."
port=${LEAVE_PGPORT:-55432}
data=${LEAVE_PGDATA:-/tmp/leave-pg-$port}

if ! ls /usr/lib/postgresql/*/bin/pg_ctl >/dev/null 2>&1; then
    apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql
fi
bin=$(dirname "$(ls /usr/lib/postgresql/*/bin/pg_ctl | sort -V | tail -n 1)")
as_postgres() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }

if ! as_postgres "$bin/pg_ctl" -D "$data" status >/dev/null 2>&1; then
    rm -rf "$data" && mkdir -p "$data"
    [ "$(id -u)" = 0 ] && chown postgres "$data"
    as_postgres "$bin/initdb" -D "$data" -U postgres -A trust >/dev/null
    as_postgres "$bin/pg_ctl" -D "$data" -l "$data/log" -w \
        -o "-p $port -k /tmp -c listen_addresses=localhost -c fsync=off" start >/dev/null
fi
psql() { PGOPTIONS="-c client_min_messages=warning" command psql -h localhost -p "$port" -U postgres -v ON_ERROR_STOP=1 -q "$@"; }
psql -d postgres -c "drop database if exists leave" -c "create database leave"
psql -d leave -f stubs/platform.sql -f src/main/resources/leave.sql
echo "PostgreSQL on localhost:$port, database leave loaded"
