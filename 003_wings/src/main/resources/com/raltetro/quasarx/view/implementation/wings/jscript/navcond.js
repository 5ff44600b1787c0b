// What the menu bar asks of the browser: the window's and the page's size. Netscape 4's layers
// are the old model that isMinNS4 tells of.
var isMinNS4 = document.layers ? true : false;

function getWindowWidth() {
	return window.innerWidth || document.documentElement.clientWidth;
}

function getWindowHeight() {
	return window.innerHeight || document.documentElement.clientHeight;
}

function getPageHeight() {
	return document.body.scrollHeight;
}
