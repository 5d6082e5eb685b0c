#!/usr/bin/env bash
# Installs and starts MariaDB, gives root@localhost the LOCAL password of HSCSCredentails (socket
# login stays) and loads src/main/resources/schema.sql into database hscs. Run as root from any
# directory; running it again changes nothing.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v mariadbd >/dev/null; then
	apt-get update -q
	DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server
fi
if ! mariadb -e 'SELECT 1' >/dev/null 2>&1; then
	service mariadb start || (mariadbd-safe >/dev/null 2>&1 &)
	for i in $(seq 30); do mariadb -e 'SELECT 1' >/dev/null 2>&1 && break; sleep 1; done
fi
pass=$(sed -n 's/.*PASS = "\(.*\)";/\1/p' src/main/java/hscs/connection/HSCSCredentails.java | head -1)
mariadb <<SQL
ALTER USER root@localhost IDENTIFIED VIA unix_socket OR mysql_native_password USING PASSWORD('$pass');
CREATE DATABASE IF NOT EXISTS hscs CHARACTER SET utf8mb4;
SQL
mariadb hscs < src/main/resources/schema.sql
echo "MariaDB is up; database hscs is ready."
