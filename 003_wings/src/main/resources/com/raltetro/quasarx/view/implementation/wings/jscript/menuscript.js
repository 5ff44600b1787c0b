// A menu bar built on the client: a NavBar holds NavBarMenus, each showing its first item as
// title and its other items below it while the mouse is over it; an item with a link follows
// it when clicked. submitValue submits an item's event through the hidden field of its form.
function NavBarMenuItem(text, link) {
	this.text = text;
	this.link = link;
}

function NavBarMenu(width, menuWidth) {
	this.width = width;
	this.menuWidth = menuWidth;
	this.items = new Array();
}

NavBarMenu.prototype.addItem = function(item) {
	this.items[this.items.length] = item;
};

function NavBar(width) {
	this.width = width;
	this.menus = new Array();
	this.el = null;
}

NavBar.prototype.addMenu = function(menu) {
	this.menus[this.menus.length] = menu;
};

NavBar.prototype.resize = function(width) {
	this.width = width;
	if (this.el)
		this.el.style.width = width + "px";
};

NavBar.prototype.setzIndex = function(z) {
	if (this.el)
		this.el.style.zIndex = z;
};

NavBar.prototype.create = function() {
	var bar = document.createElement("div");
	bar.style.cssText = "position:absolute; left:0; top:0; height:20px; background-color:#c0c0c0";
	bar.style.width = this.width + "px";
	var left = 0;
	for (var i = 0; i < this.menus.length; i++) {
		var menu = this.menus[i];
		var title = navbar_item(menu.items[0], "position:absolute; top:0; left:" + left + "px; width:" + menu.width + "px");
		var list = document.createElement("div");
		list.style.cssText = "position:absolute; top:20px; left:0; display:none; background-color:#e0e0e0; width:" + menu.menuWidth + "px";
		for (var j = 1; j < menu.items.length; j++)
			list.appendChild(navbar_item(menu.items[j], "display:block"));
		title.appendChild(list);
		title.onmouseover = function() { this.lastChild.style.display = "block"; };
		title.onmouseout = function() { this.lastChild.style.display = "none"; };
		bar.appendChild(title);
		left += menu.width;
	}
	document.body.appendChild(bar);
	this.el = bar;
};

function navbar_item(item, css) {
	var element = document.createElement(item.link ? "a" : "div");
	element.appendChild(document.createTextNode(item.text));
	if (item.link) {
		element.href = item.link;
		// the page's base target is the reload window: the link runs here, where submitValue is
		element.target = "_self";
	}
	element.style.cssText = "padding:2px; " + css;
	return element;
}

function submitValue(name, value) {
	var field = document.getElementById("hiddenField");
	field.name = name;
	field.value = value;
	field.form.submit();
}
