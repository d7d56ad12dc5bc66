/*
 * calendar.js - stand-in for the third-party date picker the pages were
 * written for (the original cannot be obtained). Small replacement written
 * from the callers only. Provides the two functions the pages call:
 *   wrtCalendar(event, field, 'yyyy/mm/dd')  - pick a day
 *   wrtNengetsu(event, field, 'yyyy/mm')     - pick a month
 * field is a form element (e.g. this.form.key1); an id/name string also works.
 * Plain ES5, ASCII only.
 */
var calState = null;
var calWeek = ['\u65e5', '\u6708', '\u706b', '\u6c34', '\u6728', '\u91d1', '\u571f'];

function calPad(n) { return (n < 10 ? '0' : '') + n; }

function calFormat(fmt, y, m, d) {
  return fmt.replace(/yyyy/i, String(y)).replace(/mm/i, calPad(m)).replace(/dd/i, calPad(d || 1));
}

function calField(f) {
  if (typeof f === 'string') {
    return document.getElementById(f) || document.getElementsByName(f)[0] || null;
  }
  if (f && !f.tagName && f.length) { return f[0]; } /* several fields of one name */
  return f;
}

/* "2024/05/09", "2024-5-9", "20240509", "2024/05", "202405" -> {y, m, d} or null */
function calParse(s) {
  var p, y, m, d;
  s = (s || '').replace(/^\s+|\s+$/g, '');
  if (/^\d{6}(\d{2})?$/.test(s)) {
    p = [s.substr(0, 4), s.substr(4, 2), s.length > 6 ? s.substr(6, 2) : '1'];
  } else {
    p = s.split(/[^0-9]+/);
  }
  y = parseInt(p[0], 10); m = parseInt(p[1], 10); d = p.length > 2 && p[2] !== '' ? parseInt(p[2], 10) : 1;
  if (isNaN(y) || isNaN(m) || isNaN(d) || y < 1000 || m < 1 || m > 12 || d < 1 || d > 31) { return null; }
  return { y: y, m: m, d: d };
}

function calOpen(ev, field, fmt, monthMode) {
  var f = calField(field), now = new Date(), cur, btn, r, div;
  if (!f) { return; }
  ev = ev || window.event;
  cur = calParse(f.value);
  calState = {
    field: f, fmt: fmt || (monthMode ? 'yyyy/mm' : 'yyyy/mm/dd'), month: monthMode,
    y: cur ? cur.y : now.getFullYear(), m: cur ? cur.m : now.getMonth() + 1, cur: cur
  };
  div = document.getElementById('calPickerDiv');
  if (!div) {
    div = document.createElement('div');
    div.id = 'calPickerDiv';
    div.style.cssText = 'position:absolute;z-index:10000;background:#ffffff;border:1px solid #005ab5;' +
      'padding:2px;font-size:12px;font-family:sans-serif;';
    div.onclick = calClick;
    document.body.appendChild(div);
  }
  btn = ev ? (ev.target || ev.srcElement) : null;
  r = (btn && btn.getBoundingClientRect ? btn : f).getBoundingClientRect();
  div.style.left = (r.left + (window.pageXOffset || document.documentElement.scrollLeft || document.body.scrollLeft)) + 'px';
  div.style.top = (r.bottom + (window.pageYOffset || document.documentElement.scrollTop || document.body.scrollTop) + 2) + 'px';
  div.style.display = 'block';
  calDraw();
  if (ev) { ev.cancelBubble = true; if (ev.stopPropagation) { ev.stopPropagation(); } }
}

function wrtCalendar(ev, field, fmt) { calOpen(ev, field, fmt, false); }
function wrtNengetsu(ev, field, fmt) { calOpen(ev, field, fmt, true); }

function calClose() {
  var div = document.getElementById('calPickerDiv');
  if (div) { div.style.display = 'none'; }
  calState = null;
}

function calCell(act, val, text, style) {
  return '<td data-act="' + act + '" data-val="' + val + '" style="cursor:pointer;text-align:center;padding:2px 4px;' +
    (style || '') + '">' + text + '</td>';
}

function calDraw() {
  var s = calState, h, i, first, days, today = new Date(), st, col;
  if (!s) { return; }
  h = '<table cellspacing=0 cellpadding=0 style="font-size:12px;border-collapse:collapse;"><tr>' +
    calCell('prev', 0, '&lt;', 'color:#005ab5;font-weight:bold;') +
    '<td colspan=' + (s.month ? 2 : 5) + ' style="text-align:center;font-weight:bold;">' +
    (s.month ? s.y : s.y + '/' + calPad(s.m)) + '</td>' +
    calCell('next', 0, '&gt;', 'color:#005ab5;font-weight:bold;') + '</tr>';
  if (s.month) {
    for (i = 1; i <= 12; i++) {
      st = (s.cur && s.cur.y === s.y && s.cur.m === i) ? 'background:#c8e9ff;' : '';
      h += (i % 4 === 1 ? '<tr>' : '') + calCell('pick', i, calPad(i), st) + (i % 4 === 0 ? '</tr>' : '');
    }
  } else {
    h += '<tr>';
    for (i = 0; i < 7; i++) {
      h += '<td style="text-align:center;padding:2px 4px;background:#005ab5;color:' +
        (i === 0 ? '#ffaaaa' : (i === 6 ? '#aaccff' : '#ffffff')) + ';">' + calWeek[i] + '</td>';
    }
    h += '</tr><tr>';
    first = new Date(s.y, s.m - 1, 1).getDay();
    days = new Date(s.y, s.m, 0).getDate();
    for (i = 0; i < first; i++) { h += '<td></td>'; }
    for (i = 1; i <= days; i++) {
      col = (first + i - 1) % 7;
      st = col === 0 ? 'color:#cc0000;' : (col === 6 ? 'color:#0000cc;' : '');
      if (s.cur && s.cur.y === s.y && s.cur.m === s.m && s.cur.d === i) { st += 'background:#c8e9ff;'; }
      if (today.getFullYear() === s.y && today.getMonth() + 1 === s.m && today.getDate() === i) { st += 'font-weight:bold;'; }
      h += calCell('pick', i, String(i), st);
      if (col === 6 && i < days) { h += '</tr><tr>'; }
    }
    h += '</tr>';
  }
  h += '<tr><td colspan=7 data-act="close" style="cursor:pointer;text-align:right;padding:2px 4px;color:#666666;">\u00d7</td></tr></table>';
  document.getElementById('calPickerDiv').innerHTML = h;
}

function calClick(ev) {
  var s = calState, t, act, v;
  ev = ev || window.event;
  t = ev.target || ev.srcElement;
  while (t && t.getAttribute && !t.getAttribute('data-act')) { t = t.parentNode; }
  ev.cancelBubble = true;
  if (ev.stopPropagation) { ev.stopPropagation(); }
  if (!s || !t || !t.getAttribute) { return; }
  act = t.getAttribute('data-act');
  v = parseInt(t.getAttribute('data-val'), 10);
  if (act === 'prev' || act === 'next') {
    if (s.month) { s.y += act === 'prev' ? -1 : 1; }
    else {
      s.m += act === 'prev' ? -1 : 1;
      if (s.m < 1) { s.m = 12; s.y--; }
      if (s.m > 12) { s.m = 1; s.y++; }
    }
    calDraw();
  } else if (act === 'pick') {
    s.field.value = s.month ? calFormat(s.fmt, s.y, v, 1) : calFormat(s.fmt, s.y, s.m, v);
    calClose();
  } else if (act === 'close') {
    calClose();
  }
}

/* a click elsewhere on the page closes the picker */
(function () {
  var f = function () { if (calState) { calClose(); } };
  if (document.addEventListener) { document.addEventListener('click', f, false); }
  else if (document.attachEvent) { document.attachEvent('onclick', f); }
})();
