/*
 * The live panel's comment capture, in its plainest form. OverlayService evaluates this file in the
 * live room's page once the page has loaded (and again where it re-injects), then calls
 * window.__shengyuanCapture.start({bridge, reinject, force}).
 *
 * What it reads: the page's comment list #comment-list, whose items .comment-item hold
 * .comment-name and .comment-content and carry data-msg-id, data-type (message, gift, like, enter,
 * follow) and data-user-id; the viewer count is the number in .viewer-count. Each item is reported
 * once, through the bridge's onEvent('danmu', {content, name, type, userId, msgId, viewerCount}).
 * debug() answers with the list's state in the shape its callers read: wsMain.openSockets is 1
 * while the comment list is found (the feed the comments come from), frames counts the comments
 * reported and lastFrameAgoMs is the time since the last one.
 */
(function () {
  if (window.__shengyuanCapture) return;
  var bridgeName = 'ShengyuanBridge';
  var timer = null;
  var reported = 0;
  var lastAt = 0;

  function text(root, selector) {
    var node = root.querySelector(selector);
    return node ? node.textContent.trim() : '';
  }

  function scan() {
    var list = document.querySelector('#comment-list');
    var bridge = window[bridgeName];
    if (!list || !bridge) return;
    var items = list.querySelectorAll('.comment-item');
    for (var i = 0; i < items.length; i++) {
      var item = items[i];
      if (item.__shengyuanSeen) continue;
      item.__shengyuanSeen = true;
      reported++;
      lastAt = Date.now();
      bridge.onEvent('danmu', JSON.stringify({
        content: text(item, '.comment-content'),
        name: text(item, '.comment-name'),
        type: item.getAttribute('data-type') || 'message',
        userId: parseInt(item.getAttribute('data-user-id'), 10) || 0,
        msgId: item.getAttribute('data-msg-id') || '',
        viewerCount: parseInt(text(document, '.viewer-count'), 10) || 0
      }));
    }
  }

  window.__shengyuanCapture = {
    start: function (options) {
      if (options && options.bridge) bridgeName = options.bridge;
      if (timer) clearInterval(timer);
      scan();
      timer = setInterval(scan, 500);
      return 1;
    },
    keepAlive: function () {
      scan();
      return 1;
    },
    debug: function () {
      var list = document.querySelector('#comment-list');
      return {
        containerHit: list ? '#comment-list' : '',
        itemCount: list ? list.querySelectorAll('.comment-item').length : 0,
        viewerCount: parseInt(text(document, '.viewer-count'), 10) || 0,
        wsMain: { openSockets: list ? 1 : 0, frames: reported, lastFrameAgoMs: lastAt ? Date.now() - lastAt : -1 }
      };
    }
  };
})();
