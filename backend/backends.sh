#!/usr/bin/env bash
# Starts or stops the app's local backends: PostgreSQL and Parse Server (classes Cabine and News)
# on 127.0.0.1, and the stubs/ HTTP stand-in on port 80 for www.fanapp.example,
# www.appmaker.example and www.openligadb.de. "start" begins from an empty database and seeds the
# rows of seed.json; "stop" ends all three; "run CMD..." starts them, runs CMD and stops them
# again, also when CMD fails. Run as root.
set -eu
here=$(cd "$(dirname "$0")" && pwd)
run="$here/.run"
# PostgreSQL's files lie where the postgres user can reach them, wherever the checkout is
pg=/tmp/lorvara-postgres
PGBIN=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)
APP_ID=lorvara-app
CLIENT_KEY=lorvara-client
MASTER_KEY=lorvara-master
PARSE_URL=http://127.0.0.1:1337/parse
PGPORT=55432

stop() {
  for name in standin parse; do
    [ -f "$run/$name.pid" ] && kill "$(cat "$run/$name.pid")" 2>/dev/null || true
    rm -f "$run/$name.pid"
  done
  [ -d "$pg/data" ] && runuser -u postgres -- "$PGBIN/pg_ctl" -D "$pg/data" -m fast -w stop >/dev/null 2>&1 || true
}

wait_for() {
  local url=$1; shift
  for _ in $(seq 1 60); do curl -fs "$url" "$@" >/dev/null 2>&1 && return 0; sleep 1; done
  echo "no answer from $url" >&2; return 1
}

start() {
  stop
  rm -rf "$run" "$pg" && mkdir -p "$run" "$pg" && chown postgres "$pg"
  runuser -u postgres -- "$PGBIN/initdb" -D "$pg/data" -A trust -U postgres >/dev/null
  runuser -u postgres -- "$PGBIN/pg_ctl" -D "$pg/data" -l "$pg/postgres.log" -w \
    -o "-c listen_addresses=127.0.0.1 -c port=$PGPORT -k $pg" start >/dev/null
  runuser -u postgres -- "$PGBIN/createdb" -h 127.0.0.1 -p $PGPORT -U postgres parse
  [ -d "$here/node_modules" ] || (cd "$here" && npm ci --no-audit --no-fund)
  (cd "$here" && exec node_modules/.bin/parse-server --appId "$APP_ID" --clientKey "$CLIENT_KEY" \
    --masterKey "$MASTER_KEY" --databaseURI postgres://postgres@127.0.0.1:$PGPORT/parse \
    --serverURL "$PARSE_URL" --port 1337 --mountPath /parse --logsFolder "$run/logs") >"$run/parse.log" 2>&1 &
  echo $! >"$run/parse.pid"
  node "$here/../stubs/http/standin.js" >"$run/standin.log" 2>&1 &
  echo $! >"$run/standin.pid"
  wait_for "$PARSE_URL/health"
  wait_for http://127.0.0.1/api/getcurrentgroup/bl2 -H "Host: www.openligadb.de"
  # one REST call a row; Dates as {"__type":"Date","iso":...}
  node -e '
    const [url, app, key, file] = process.argv.slice(1);
    (async () => {
      for (const row of require(file)) {
        const res = await fetch(url + "/classes/" + row.className, { method: "POST", body: JSON.stringify(row.body),
          headers: { "X-Parse-Application-Id": app, "X-Parse-Master-Key": key, "Content-Type": "application/json" } });
        if (!res.ok) throw new Error(row.className + ": " + await res.text());
      }
    })().catch((e) => { console.error(e.message); process.exit(1); });
  ' "$PARSE_URL" "$APP_ID" "$MASTER_KEY" "$here/seed.json"
  echo "backends up: Parse Server $PARSE_URL, HTTP stand-in on port 80"
}

case "${1:-}" in
  start) start ;;
  stop) stop ;;
  run) shift; start; trap stop EXIT; "$@" ;;
  *) echo "usage: $0 start|stop|run CMD..." >&2; exit 2 ;;
esac
