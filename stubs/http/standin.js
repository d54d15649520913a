// Stand-in for the app's outside JSON hosts, which can't be reached here: serves the app maker's
// static files (www.fanapp.example, www.appmaker.example) from data/<host>/ and computes the two
// answers of the football data API www.openligadb.de that the app asks for, from the match-data
// file data/openligadb/matches.json, in openligadb's JSON shape. The JVM's hosts file points the
// three names at 127.0.0.1. Listens on port 80, or on STANDIN_PORT.
const http = require('http');
const fs = require('fs');
const path = require('path');

const dataDir = path.join(__dirname, 'data');
const port = Number(process.env.STANDIN_PORT || 80);

function matchData() {
  return JSON.parse(fs.readFileSync(path.join(dataDir, 'openligadb', 'matches.json'), 'utf8'));
}

function score(goals, name, typeId) {
  return { resultName: name, pointsTeam1: goals[0], pointsTeam2: goals[1], resultTypeID: typeId };
}

function toOpenLigaMatch(match, data) {
  const results = [];
  if (match.halftime) results.push(score(match.halftime, 'Halbzeit', 1));
  if (match.final) results.push(score(match.final, 'Endergebnis', 2));
  return {
    matchDateTime: match.kickoff,
    leagueName: data.leagueName,
    group: { groupName: match.matchday + '. Spieltag', groupOrderID: match.matchday },
    team1: { teamName: match.home },
    team2: { teamName: match.away },
    matchIsFinished: Boolean(match.final),
    matchResults: results,
  };
}

// The current matchday is the first one that still has an unfinished match; after the last
// match it stays at the last matchday.
function currentGroup(data) {
  const open = data.matches.filter((m) => !m.final).map((m) => m.matchday);
  const matchday = open.length ? Math.min(...open) : Math.max(...data.matches.map((m) => m.matchday));
  return { groupName: matchday + '. Spieltag', groupOrderID: matchday };
}

function openLigaDb(urlPath) {
  const data = matchData();
  if (urlPath === '/api/getcurrentgroup/' + data.league) return currentGroup(data);
  const m = urlPath.match(/^\/api\/getmatchdata\/([^/]+)\/([^/]+)\/(\d+)$/);
  if (!m) return null;
  if (m[1] !== data.league || m[2] !== data.season) return [];
  return data.matches.filter((match) => match.matchday === Number(m[3]))
    .map((match) => toOpenLigaMatch(match, data));
}

function send(res, status, type, body) {
  res.writeHead(status, { 'Content-Type': type, 'Content-Length': Buffer.byteLength(body) });
  res.end(body);
}

const types = { '.json': 'application/json; charset=utf-8', '.png': 'image/png' };

http.createServer((req, res) => {
  const host = (req.headers.host || '').split(':')[0];
  const urlPath = decodeURIComponent(new URL(req.url, 'http://' + (host || 'localhost')).pathname);
  console.log(req.method, host, urlPath);
  if (host === 'www.openligadb.de') {
    const answer = openLigaDb(urlPath);
    return answer === null ? send(res, 404, 'text/plain', 'not found')
      : send(res, 200, types['.json'], JSON.stringify(answer));
  }
  const file = path.normalize(path.join(dataDir, host, urlPath));
  if (!host || !file.startsWith(path.join(dataDir, host) + path.sep) || !fs.existsSync(file)
      || !fs.statSync(file).isFile()) {
    return send(res, 404, 'text/plain', 'not found');
  }
  send(res, 200, types[path.extname(file)] || 'application/octet-stream', fs.readFileSync(file));
}).listen(port, '127.0.0.1', () => console.log('HTTP stand-in on port ' + port));
