#!/bin/sh
# Setup of the replacement server (stubs/server, a stand-in for the app's backend, which can't be had):
# makes its self-signed certificate for service.example, orders.example, assets-host.example and
# portal.example, a trust store holding it, and a hosts file mapping those names to 127.0.0.1, in the
# directory given (default target/stubserver). ReplacementServer.startOnce() loads the trust store for
# the app's https connections, and the tests' JVM reads the hosts file through -Djdk.net.hosts.file;
# curl takes --cacert DIR/server.pem. Does nothing when they are there already.
set -e
D=${1:-target/stubserver}
HOSTS="service.example orders.example assets-host.example portal.example"
[ -f "$D/server.p12" ] && [ -f "$D/trust.p12" ] && [ -f "$D/hosts" ] && exit 0
KT=keytool; [ -n "$JAVA_HOME" ] && [ -x "$JAVA_HOME/bin/keytool" ] && KT="$JAVA_HOME/bin/keytool"
mkdir -p "$D" && rm -f "$D/server.p12" "$D/trust.p12"
$KT -genkeypair -keystore "$D/server.p12" -storetype PKCS12 -storepass changeit -alias server -keyalg RSA -keysize 2048 \
    -validity 3650 -dname "CN=service.example" -ext "SAN=$(echo $HOSTS | sed 's/\([^ ]*\)/dns:\1/g; s/ /,/g')" 2>/dev/null
$KT -exportcert -rfc -keystore "$D/server.p12" -storepass changeit -alias server -file "$D/server.pem" 2>/dev/null
$KT -importcert -noprompt -keystore "$D/trust.p12" -storetype PKCS12 -storepass changeit -alias server -file "$D/server.pem" 2>/dev/null
echo "127.0.0.1 $HOSTS localhost" > "$D/hosts"
