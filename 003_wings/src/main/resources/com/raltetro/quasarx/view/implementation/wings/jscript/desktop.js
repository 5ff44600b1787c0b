// The desktop: desktopsave() keeps the places of its windows in a cookie when the page is left,
// and create_window opens window i at its kept place, or at the given one.
function create_window(i, x, y, w, h) {
	var kept = document.cookie.match(/(^|; )desktop=([^;]*)/);
	var place = kept ? kept[2].split("|")[i] : null;
	if (place) {
		place = place.split(",");
		x = parseInt(place[0]); y = parseInt(place[1]); w = parseInt(place[2]); h = parseInt(place[3]);
	}
	oWin[i] = new win_window(i, x, y, w, h);
}

function desktopsave() {
	var places = new Array();
	for (var i = 0; i < oWin.length; i++)
		places[i] = oWin[i] ? [oWin[i].x, oWin[i].y, oWin[i].w, oWin[i].h].join(",") : "";
	document.cookie = "desktop=" + places.join("|") + "; path=/";
}
