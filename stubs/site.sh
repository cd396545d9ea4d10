#!/bin/bash
# Starts the stand-in for the maker's site (com.dalrovia.stubs.site.SiteStandIn; its folder layout
# is at the top of that file) on this machine, after making in <keys dir>, if not there yet:
#   site.p12   key and certificate for the vendor host names (keytool, made here, never committed)
#   site.crt   the certificate
#   trust.p12  a trust store holding only that certificate
#   hosts      this machine's /etc/hosts plus the vendor host names on 127.0.0.1
#
#   stubs/site.sh <site folder> <keys dir> [port]
#
# The port defaults to 443, the port of the editor's https URLs (binding it needs root). The editor
# JVM then reaches the stand-in with
#   -Djdk.net.hosts.file=<keys dir>/hosts -Djavax.net.ssl.trustStore=<keys dir>/trust.p12
#   -Djavax.net.ssl.trustStorePassword=standin -Djavax.net.ssl.trustStoreType=PKCS12
# With another port, use -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=<port + 1> (a CONNECT
# tunnel to the stand-in) in place of -Djdk.net.hosts.file.
# Classes: stubs/target/classes (mvn package), or $SITE_CLASSES.
set -euo pipefail
[ $# -ge 2 ] || { echo "usage: $0 <site folder> <keys dir> [port]" >&2; exit 2; }
ROOT=$(cd "$(dirname "$0")/.." && pwd)
SITE=$(realpath "$1"); mkdir -p "$2"; KEYS=$(realpath "$2"); PORT=${3:-443}
HOSTS=(app.editor-vendor.example api.vendor.example app.vendor.example vendor.example www.vendor.example)
PASS=standin

if [ ! -f "$KEYS/site.p12" ]; then
  SAN=$(printf 'dns:%s,' "${HOSTS[@]}"); SAN=${SAN%,}
  keytool -genkeypair -keystore "$KEYS/site.p12" -storetype PKCS12 -storepass $PASS -alias site \
    -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=${HOSTS[0]}" -ext "SAN=$SAN"
  keytool -exportcert -keystore "$KEYS/site.p12" -storepass $PASS -alias site -file "$KEYS/site.crt"
  rm -f "$KEYS/trust.p12"
  keytool -importcert -noprompt -keystore "$KEYS/trust.p12" -storetype PKCS12 -storepass $PASS \
    -alias site -file "$KEYS/site.crt"
fi
{ cat /etc/hosts; echo "127.0.0.1 ${HOSTS[*]}"; } > "$KEYS/hosts"

ARGS=(--keystore "$KEYS/site.p12" --port "$PORT")
[ "$PORT" = 443 ] || ARGS+=(--tunnel-port $((PORT == 0 ? 0 : PORT + 1)))
exec java -cp "${SITE_CLASSES:-$ROOT/stubs/target/classes}" com.dalrovia.stubs.site.SiteStandIn "$SITE" "${ARGS[@]}"
