// Puts new markup into the element with the given id in the given window.
function updateComponent(win, divId, html) {
	var element = win ? win.document.getElementById(divId) : null;
	if (element)
		element.innerHTML = html;
}
