// Windows of a desktop: the divWin<i> elements written by the desktop pane become windows that
// move by their title, resize by their lower right corner, scroll their text by the arrows
// (down() moves the text down, up() moves it up), minimize, maximize and close.
var oWin = new Array();
var wins = 0;
var winpage = null;
var winScroll = 0;
var winDrag = null;
var winTop = 20;

function lib_doc_size() {
	this.x = window.innerWidth || document.documentElement.clientWidth;
	this.y = window.innerHeight || document.documentElement.clientHeight;
}

function win_init() {
	document.onmousemove = win_drag;
	document.onmouseup = function() { winDrag = null; };
}

function win_window(i, x, y, w, h) {
	var win = this;
	this.x = x; this.y = y; this.w = w; this.h = h; this.top = 0;
	this.state = "normal";
	this.el = document.getElementById("divWin" + i);
	this.part = function(name) { return document.getElementById(name + i).style; };
	this.text = document.getElementById("divWinText" + i);
	document.getElementById("divWinHead" + i).onmousedown = function(e) { return win_grab(win, e, "move"); };
	document.getElementById("divWinResize" + i).onmousedown = function(e) { return win_grab(win, e, "resize"); };
	this.el.onmousedown = function() { win.el.style.zIndex = ++winTop; };
	this.layout();
}

function win_place(style, x, y, w, h) {
	style.left = x + "px"; style.top = y + "px";
	if (w != null) { style.width = w + "px"; style.height = h + "px"; }
}

win_window.prototype.layout = function() {
	var open = this.state != "min";
	var h = open ? this.h : 20;
	win_place(this.el.style, this.x, this.y, this.w, h);
	win_place(this.part("divWinHead"), 24, 3, this.w - 70, 14);
	win_place(this.part("divWinButtons"), this.w - 42, 2);
	win_place(this.part("divWindow"), 2, 20, this.w - 20, h - 22);
	win_place(this.part("divWinUp"), this.w - 15, 22);
	win_place(this.part("divWinDown"), this.w - 15, h - 44);
	win_place(this.part("divWinResize"), this.w - 30, h - 30);
	this.text.style.top = this.top + "px";
	this.text.style.width = (this.w - 24) + "px";
	var shown = open ? "visible" : "hidden";
	this.part("divWindow").visibility = this.part("divWinUp").visibility = shown;
	this.part("divWinDown").visibility = this.part("divWinResize").visibility = shown;
};

win_window.prototype.close = function() {
	this.el.style.display = "none";
};

win_window.prototype.minimize = function() {
	this.state = this.state == "min" ? "normal" : "min";
	this.layout();
};

win_window.prototype.maximize = function() {
	if (this.state == "max") {
		this.x = this.saved[0]; this.y = this.saved[1]; this.w = this.saved[2]; this.h = this.saved[3];
		this.state = "normal";
	} else {
		this.saved = [this.x, this.y, this.w, this.h];
		winpage = new lib_doc_size();
		this.x = 0; this.y = 0; this.w = winpage.x; this.h = winpage.y;
		this.state = "max";
	}
	this.layout();
};

win_window.prototype.up = function() {
	this.scroll(-10);
};

win_window.prototype.down = function() {
	this.scroll(10);
};

win_window.prototype.scroll = function(step) {
	var lowest = Math.min(0, this.h - 22 - this.text.offsetHeight);
	this.top = Math.max(lowest, Math.min(0, this.top + step));
	this.text.style.top = this.top + "px";
	var win = this;
	if (winScroll)
		setTimeout(function() { if (winScroll) win.scroll(step); }, 50);
};

function noScroll() {
	winScroll = 0;
}

function win_grab(win, e, mode) {
	e = e || window.event;
	winDrag = { win: win, mode: mode, x: e.clientX, y: e.clientY, at: [win.x, win.y, win.w, win.h] };
	return false;
}

function win_drag(e) {
	if (!winDrag)
		return true;
	e = e || window.event;
	var win = winDrag.win, dx = e.clientX - winDrag.x, dy = e.clientY - winDrag.y;
	if (winDrag.mode == "move") {
		win.x = winDrag.at[0] + dx; win.y = winDrag.at[1] + dy;
	} else {
		win.w = Math.max(100, winDrag.at[2] + dx); win.h = Math.max(60, winDrag.at[3] + dy);
	}
	win.layout();
	return false;
}
