// Equal-instalment loan: the monthly payment for amount, yearly rate (%) and months; the last
// inputs are kept in the container's storage.
function monthlyPayment(amount, yearRate, months) {
  var r = yearRate / 100 / 12;
  if (r === 0) { return amount / months; }
  var f = Math.pow(1 + r, months);
  return amount * r * f / (f - 1);
}

function calc() {
  var amount = Number(document.getElementById('amount').value);
  var rate = Number(document.getElementById('rate').value);
  var months = Number(document.getElementById('months').value);
  var pay = monthlyPayment(amount, rate, months);
  document.getElementById('result').textContent =
    '月供 ' + pay.toFixed(2) + ' 元，总利息 ' + (pay * months - amount).toFixed(2) + ' 元';
  window.MADBridge.callHandler('setStorage',
    {key: 'lastInput', data: JSON.stringify({amount: amount, rate: rate, months: months})});
}

document.addEventListener('MADBridgeReady', function () {
  window.MADBridge.callHandler('getStorage', {key: 'lastInput'}, function (reply) {
    if (reply.state === 'success') {
      var last = JSON.parse(reply.data);
      document.getElementById('amount').value = last.amount;
      document.getElementById('rate').value = last.rate;
      document.getElementById('months').value = last.months;
    }
  });
  document.getElementById('calc').addEventListener('click', calc);
});
