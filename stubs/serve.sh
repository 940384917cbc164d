#!/bin/sh
# Runs a command around the stand-in for the app's server, places search and SMTP server
# (stubs/backend.py): makes its certificate and the JVM's trust store if missing, starts it,
# waits for ports 443 and 465, runs the command, stops the server and exits with the command's
# status. Usage, from the project root: stubs/serve.sh CMD ARGS...
D=target/stub
mkdir -p "$D" || exit 1
if [ ! -f "$D/cert.pem" ] || [ stubs/hosts -nt "$D/cert.pem" ]; then
    SAN=$(awk '!/^#/ && NF > 1 { print "DNS:" $2 }' stubs/hosts | sort -u | tr '\n' ',')
    openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=stand-in server" \
        -keyout "$D/key.pem" -out "$D/cert.pem" -addext "subjectAltName=${SAN}IP:127.0.0.1" 2>/dev/null || exit 1
    rm -f "$D/trust.p12"
fi
if [ ! -f "$D/trust.p12" ]; then
    keytool -importcert -noprompt -alias stand-in -file "$D/cert.pem" -keystore "$D/trust.p12" \
        -storetype PKCS12 -storepass changeit >/dev/null 2>&1 || exit 1
fi

rm -f "$D/backend.log"
python3 stubs/backend.py >"$D/backend.log" 2>&1 &
PID=$!
trap 'kill $PID 2>/dev/null; wait $PID 2>/dev/null' EXIT
trap 'exit 130' INT TERM
# backend.py logs "ready" once both ports listen
while kill -0 $PID 2>/dev/null && ! grep -qs '^ready' "$D/backend.log"; do
    sleep 0.2
done
if ! kill -0 $PID 2>/dev/null; then
    echo "stand-in server did not start, see $D/backend.log:" >&2
    cat "$D/backend.log" >&2
    exit 1
fi

"$@"
