// The windows of a session: each page names its window with initOpen, keeps the child windows
// it opens, and finds a window by name among its own, its children and its opener's.
var childWindows = new Object();

function initOpen(name) {
	window.name = name;
}

function openChildWindow(url, name, features) {
	childWindows[name] = window.open(url, name, features);
}

function getChildWindow(name) {
	if (window.name == name)
		return window;
	var child = childWindows[name];
	if (child && !child.closed)
		return child;
	if (window.opener && !window.opener.closed && window.opener.getChildWindow)
		return window.opener.getChildWindow(name);
	return null;
}

function reloadWindow(name, url) {
	var w = getChildWindow(name);
	if (w)
		w.location.href = url;
}

function closeChildWindow(name) {
	var w = getChildWindow(name);
	if (w && w != window)
		w.close();
	delete childWindows[name];
}

function checkChildren() {
	for (var name in childWindows)
		if (childWindows[name].closed)
			delete childWindows[name];
}
