// Runs, in a browser engine (jsdom), the script that the app evaluated in its capture WebView on the
// live page at argv[2] (the script comes on stdin), with a bridge that records its onEvent calls;
// prints them as JSON once argv[3] danmu events came (or after 10 s).
const { JSDOM } = require('jsdom');

const url = process.argv[2];
const wanted = Number(process.argv[3] || 1);
const script = require('fs').readFileSync(0, 'utf8');
const events = [];

JSDOM.fromURL(url, { runScripts: 'dangerously' }).then((dom) => {
  dom.window.ShengyuanBridge = { onEvent: (kind, payload) => events.push({ kind, payload }) };
  dom.window.eval(script);
  const started = Date.now();
  const timer = setInterval(() => {
    if (events.filter((e) => e.kind === 'danmu').length >= wanted || Date.now() - started > 10000) {
      clearInterval(timer);
      console.log(JSON.stringify(events));
      dom.window.close();
    }
  }, 100);
});
