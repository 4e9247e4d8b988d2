// Greets the user the host opened the mall for (kept in the container's session as "userId").
document.addEventListener('MADBridgeReady', function () {
  window.MADBridge.callHandler('getSession', {key: 'userId'}, function (reply) {
    document.getElementById('user').textContent = reply.state === 'success' ? '你好，' + reply.data : '请登录';
  });
});
