#!/usr/bin/env bash
# Makes the TLS key of the servers' stand-in (stubs/server) for every host in stubs/hosts; the
# tests trust it through javax.net.ssl.trustStore. Usage: keystore.sh PASSWORD
set -euo pipefail
cd "$(dirname "$0")/.."
store=target/standin.p12
[ -f "$store" ] && exit 0
san=$(awk '!/^#/ && NF > 1 {for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}' stubs/hosts)
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
    -keystore "$store" -storepass "$1" -keypass "$1" -dname "CN=localhost" -ext "SAN=$san" >/dev/null
