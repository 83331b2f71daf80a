package com.evvitor.main;

public class Help extends AboutUs {
	@Override
	protected int layout() {
		return R.layout.help;
	}
}
