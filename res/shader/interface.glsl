#type vertex
#version 330 core

in vec2 pos;

out vec2 uv;

void main()
{
	// The unit square covers the whole window; image rows go top-down
	uv = vec2(pos.x + 0.5, 0.5 - pos.y);
	gl_Position = vec4(pos * 2.0, 0.0, 1.0);
}

#type fragment
#version 330 core

in vec2 uv;

uniform int type;          // 0 image, 1 progress bar
uniform float progress;    // 0..1
uniform sampler2D sampler;

out vec4 out_color;

void main()
{
	if(type == 0)
	{
		out_color = texture(sampler, uv);
	}
	else if(type == 1)
	{
		// A bar across the middle: light up to progress, grey after, on a dark background
		vec3 color = vec3(0.1);
		if(uv.x > 0.1 && uv.x < 0.9 && abs(uv.y - 0.5) < 0.03)
			color = (uv.x - 0.1) / 0.8 < progress ? vec3(0.9) : vec3(0.3);
		out_color = vec4(color, 1.0);
	}
	else
		discard;
}
